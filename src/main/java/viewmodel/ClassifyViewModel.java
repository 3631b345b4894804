package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.zenrevik.bean.ClassifyBean;

import java.util.List;

/**
 * 听书分类列表，shared through the activity: the classify page publishes the categories it loaded,
 * and the category tabs and their book lists observe them.
 */
public class ClassifyViewModel extends ViewModel {
    private final MutableLiveData<List<ClassifyBean>> classifyList = new MutableLiveData<>();

    public LiveData<List<ClassifyBean>> getClassifyList() {
        return classifyList;
    }

    /**
     * Publishes a newly loaded list; observers get it on the main thread.
     */
    public void updateClassifyList(List<ClassifyBean> list) {
        classifyList.postValue(list);
    }
}
