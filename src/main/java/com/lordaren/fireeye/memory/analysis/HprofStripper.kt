package com.lordaren.fireeye.memory.analysis

import com.lordaren.fireeye.memory.util.MLog
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Shrinks a heap dump (HPROF, as Debug.dumpHprofData writes it) by leaving out the contents of
 * primitive arrays: each one is written as Android's PRIMITIVE_ARRAY_NODATA record, which keeps
 * the array's id, length and element type, so the object graph and the sizes stay readable while
 * the bytes of bitmaps and buffers go. Every other record is copied as it is.
 */
internal object HprofStripper {
    private const val TAG = "HprofStripper"

    private const val TAG_HEAP_DUMP = 0x0C
    private const val TAG_HEAP_DUMP_SEGMENT = 0x1C

    private const val ROOT_UNKNOWN = 0xFF
    private const val ROOT_JNI_GLOBAL = 0x01
    private const val ROOT_JNI_LOCAL = 0x02
    private const val ROOT_JAVA_FRAME = 0x03
    private const val ROOT_NATIVE_STACK = 0x04
    private const val ROOT_STICKY_CLASS = 0x05
    private const val ROOT_THREAD_BLOCK = 0x06
    private const val ROOT_MONITOR_USED = 0x07
    private const val ROOT_THREAD_OBJECT = 0x08
    private const val CLASS_DUMP = 0x20
    private const val INSTANCE_DUMP = 0x21
    private const val OBJECT_ARRAY_DUMP = 0x22
    private const val PRIMITIVE_ARRAY_DUMP = 0x23

    // Android's own sub-records
    private const val ROOT_INTERNED_STRING = 0x89
    private const val ROOT_FINALIZING = 0x8A
    private const val ROOT_DEBUGGER = 0x8B
    private const val ROOT_REFERENCE_CLEANUP = 0x8C
    private const val ROOT_VM_INTERNAL = 0x8D
    private const val ROOT_JNI_MONITOR = 0x8E
    private const val UNREACHABLE = 0x90
    private const val PRIMITIVE_ARRAY_NODATA = 0xC3
    private const val HEAP_DUMP_INFO = 0xFE

    private const val U4_MASK = 0xffffffffL

    /** Writes src stripped to dst; false (and no dst) when src can't be read as a heap dump. */
    fun strip(src: File, dst: File): Boolean {
        try {
            DataInputStream(BufferedInputStream(FileInputStream(src), 1 shl 16)).use { input ->
                DataOutputStream(BufferedOutputStream(FileOutputStream(dst), 1 shl 16)).use { output ->
                    // header: the format's name ending in a 0 byte, the id size, the time
                    while (true) {
                        val b = input.readUnsignedByte()
                        output.writeByte(b)
                        if (b == 0) {
                            break
                        }
                    }
                    val idSize = input.readInt()
                    output.writeInt(idSize)
                    output.writeLong(input.readLong())
                    while (true) {
                        val tag = input.read()
                        if (tag < 0) {
                            break
                        }
                        val time = input.readInt()
                        val length = input.readInt().toLong() and U4_MASK
                        output.writeByte(tag)
                        output.writeInt(time)
                        if (tag == TAG_HEAP_DUMP || tag == TAG_HEAP_DUMP_SEGMENT) {
                            val body = stripHeapDump(input, length, idSize)
                            output.writeInt(body.size())
                            body.writeTo(output)
                        } else {
                            output.writeInt(length.toInt())
                            copyBytes(input, output, length)
                        }
                    }
                }
            }
            return true
        } catch (t: Throwable) {
            MLog.e(TAG, "[strip] ${src.path} failed", t)
            dst.delete()
            return false
        }
    }

    private fun stripHeapDump(input: DataInputStream, length: Long, idSize: Int): ByteArrayOutputStream {
        val buffer = ByteArrayOutputStream()
        val out = DataOutputStream(buffer)
        var left = length
        fun copy(n: Long) {
            copyBytes(input, out, n)
            left -= n
        }
        while (left > 0) {
            val sub = input.readUnsignedByte()
            left -= 1
            when (sub) {
                ROOT_UNKNOWN, ROOT_STICKY_CLASS, ROOT_MONITOR_USED, ROOT_INTERNED_STRING, ROOT_FINALIZING,
                ROOT_DEBUGGER, ROOT_REFERENCE_CLEANUP, ROOT_VM_INTERNAL, UNREACHABLE -> {
                    out.writeByte(sub)
                    copy(idSize.toLong())
                }
                ROOT_JNI_GLOBAL -> {
                    out.writeByte(sub)
                    copy(2L * idSize)
                }
                ROOT_JNI_LOCAL, ROOT_JAVA_FRAME, ROOT_THREAD_OBJECT, ROOT_JNI_MONITOR -> {
                    out.writeByte(sub)
                    copy(idSize + 8L)
                }
                ROOT_NATIVE_STACK, ROOT_THREAD_BLOCK, HEAP_DUMP_INFO -> {
                    out.writeByte(sub)
                    copy(idSize + 4L)
                }
                CLASS_DUMP -> {
                    out.writeByte(sub)
                    left -= copyClassDump(input, out, idSize)
                }
                INSTANCE_DUMP -> {
                    out.writeByte(sub)
                    copy(idSize + 4L + idSize)
                    val size = input.readInt()
                    out.writeInt(size)
                    left -= 4
                    copy(size.toLong() and U4_MASK)
                }
                OBJECT_ARRAY_DUMP -> {
                    out.writeByte(sub)
                    copy(idSize + 4L)
                    val count = input.readInt()
                    out.writeInt(count)
                    left -= 4
                    copy(idSize + (count.toLong() and U4_MASK) * idSize)
                }
                PRIMITIVE_ARRAY_DUMP -> {
                    val head = ByteArray(idSize + 4)
                    input.readFully(head)
                    val count = input.readInt()
                    val type = input.readUnsignedByte()
                    left -= head.size + 5L
                    val dataSize = (count.toLong() and U4_MASK) * valueSize(type, idSize)
                    skipBytes(input, dataSize)
                    left -= dataSize
                    out.writeByte(PRIMITIVE_ARRAY_NODATA)
                    out.write(head)
                    out.writeInt(count)
                    out.writeByte(type)
                }
                PRIMITIVE_ARRAY_NODATA -> {
                    out.writeByte(sub)
                    copy(idSize + 9L)
                }
                else -> throw IOException("unknown heap dump record 0x${Integer.toHexString(sub)}")
            }
        }
        if (left != 0L) {
            throw IOException("heap dump record overran its length by ${-left}")
        }
        out.flush()
        return buffer
    }

    /** Copies one CLASS_DUMP body; answers how many bytes it took. */
    private fun copyClassDump(input: DataInputStream, out: DataOutputStream, idSize: Int): Long {
        var read = 0L
        fun copy(n: Long) {
            copyBytes(input, out, n)
            read += n
        }
        fun copyU2(): Int {
            val v = input.readUnsignedShort()
            out.writeShort(v)
            read += 2
            return v
        }
        fun copyType(): Int {
            val t = input.readUnsignedByte()
            out.writeByte(t)
            read += 1
            return t
        }
        // class, stack serial, super, loader, signers, protection domain, 2 reserved, instance size
        copy(7L * idSize + 8)
        repeat(copyU2()) {
            copyU2()
            copy(valueSize(copyType(), idSize).toLong())
        }
        repeat(copyU2()) {
            copy(idSize.toLong())
            copy(valueSize(copyType(), idSize).toLong())
        }
        repeat(copyU2()) {
            copy(idSize.toLong())
            copyType()
        }
        return read
    }

    private fun valueSize(type: Int, idSize: Int): Int {
        return when (type) {
            2 -> idSize // object
            4, 8 -> 1 // boolean, byte
            5, 9 -> 2 // char, short
            6, 10 -> 4 // float, int
            7, 11 -> 8 // double, long
            else -> throw IOException("unknown value type $type")
        }
    }

    private fun copyBytes(input: InputStream, output: OutputStream, count: Long) {
        val buf = ByteArray(64 * 1024)
        var left = count
        while (left > 0) {
            val n = input.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
            if (n < 0) {
                throw IOException("heap dump ends early")
            }
            output.write(buf, 0, n)
            left -= n
        }
    }

    private fun skipBytes(input: InputStream, count: Long) {
        var left = count
        while (left > 0) {
            val n = input.skip(left)
            if (n <= 0) {
                if (input.read() < 0) {
                    throw IOException("heap dump ends early")
                }
                left -= 1
            } else {
                left -= n
            }
        }
    }
}
