package com.lordaren.fireeye.lib.base.brigde

/**
 * What the crash module tells the other FireEye plugins about a crash it has recorded: the
 * record's unique id and the exception's message.
 */
class CrashDesc(
    val exceptionUuid: String?,
    val exceptionMsg: String?
)
