/*
 * Declares one no-argument flush operation; each implementer defines what flushing does.
 */
package cn.zenrevik.base.log;

public interface Flushable
{
  void flush();
}
