package cn.zenrevik.unkeep.base.http;

import app.parser2.Result;

/**
 * Turns the bytes of a server answer into a Result (code, message and the parsed data). An
 * HttpRequestTask gets one from createParser for each answer, fresh or cached.
 */
public interface ActionResult<T> {
    Result<T> parse(byte[] data);
}
