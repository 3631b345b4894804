package com.tencent.qqmusic.sword.cmd;

import com.tencent.qqmusic.sword.Extension;

/**
 * An extension sent by command. SwordProxy keeps one in a slot of its own and asks it before the
 * registered list.
 */
public interface CmdExtension extends Extension {
}
