/*
 * Declares the binder callback that a download service process uses to report task creation,
 * progress and status, plus a Stub that decodes incoming calls. For each numbered code, onTransact
 * enforces the descriptor, reads the arguments from the parcel in a fixed order, calls the
 * matching abstract method and writes an empty no-exception reply. The sending side must use the
 * same descriptor, codes and write order, or the values land in the wrong parameters.
 * INTERFACE_TRANSACTION is answered with the descriptor string.
 */
package cn.zenrevik.changtingkit.service;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 提供给下载服务进程回调，进程间通信，通知下载进度，创建、状态等
 */
public interface AIDLDownloadDelegate2 extends IInterface {


    void notifyProgress(int bookId, int offset, int size, float progress) throws RemoteException;

    void notifyTaskCreated(int bookId, String author, String bookName, int duration, int offset, int size, int count) throws RemoteException;


    void notifyTaskStatus(int bookId, int status, String successId) throws RemoteException;


    abstract class Stub extends Binder implements AIDLDownloadDelegate2 {

        public Stub() {
            // Registering under this descriptor lets queryLocalInterface with the same string
            // return this object directly within the same process.
            this.attachInterface(this, "cn.zenrevik.changtingkit.service.AIDLDownloadDelegate");
        }


        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("cn.zenrevik.changtingkit.service.AIDLDownloadDelegate");
                    return true;
                }
                // Code 1 goes to notifyTaskCreated, 2 to notifyProgress and 3 to notifyTaskStatus.
                // Reads are positional, so a change to any order must be made on both ends.
                case 1: {
                    data.enforceInterface("cn.zenrevik.changtingkit.service.AIDLDownloadDelegate");
                    int bookId = data.readInt();
                    String author = data.readString();
                    String bookName = data.readString();
                    int chapterCount = data.readInt();
                    int offset = data.readInt();
                    int totalSize = data.readInt();
                    int duration = data.readInt();
                    notifyTaskCreated(bookId, author, bookName, chapterCount, offset, totalSize, duration);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("cn.zenrevik.changtingkit.service.AIDLDownloadDelegate");
                    int bookId = data.readInt();
                    int chapterId = data.readInt();
                    int downloadSize = data.readInt();
                    float speed = data.readFloat();
                    notifyProgress(bookId, chapterId, downloadSize, speed);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("cn.zenrevik.changtingkit.service.AIDLDownloadDelegate");
                    int bookId = data.readInt();
                    int chapterId = data.readInt();
                    String statusText = data.readString();
                    notifyTaskStatus(bookId, chapterId, statusText);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes 1 to 3 and INTERFACE_TRANSACTION return true here. Any other code goes to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

    }


}
