package download2;

import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.changtingkit.db.DbColumn;
import cn.zenrevik.changtingkit.db.DbTable;
import cn.zenrevik.mod.download.DownloadState;

/**
 * Row of the prinedor_downloadtask table. Only fields with DbColumn are stored, so payload,
 * downloadType and index are not persisted.
 */
@DbTable(name = "prinedor_downloadtask")
public class DownloadTask {

    @DbColumn(name = "task_id", primaryKey = true, autoIncrement = true, type = DbColumn.Type.Int)
    public long taskId;//ID
    /**
     * The unique constraint allows at most one stored task per chapter.
     */
    @DbColumn(name = "chapter_id", type = DbColumn.Type.Int, unique = true)
    public long chapterId;//章节id，用于判断是否重复
    @DbColumn(name = "book_id", type = DbColumn.Type.Int, notNull = true)
    public long bookId;
    @DbColumn(name = "download_url", type = DbColumn.Type.Text)
    public String downloadUrl;//下载地址
    @DbColumn(name = "res_path", type = DbColumn.Type.Text)
    public String resPath;//资源地址

    @DbColumn(name = "state", type = DbColumn.Type.Int, notNull = true)
    public DownloadState state;//任务状态
    @DbColumn(name = "progress", type = DbColumn.Type.Float, notNull = true)
    public float progress = 0F;//任务进度
    @DbColumn(name = "filesize", type = DbColumn.Type.Int, notNull = true)
    public long fileSize;//下载文件大小
    @DbColumn(name = "filepath", type = DbColumn.Type.Text)
    public String filePath;//保存路径

    /*** 非数据库存储字段*/
    public Object payload;
    public DownloadType downloadType;
    public int index = -1;
}
