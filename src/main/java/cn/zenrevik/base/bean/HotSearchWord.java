package cn.zenrevik.base.bean;

/**
 * A hot search word with how often it was searched and how many results it finds.
 */
public class HotSearchWord {
    private String relWord;
    private int searchNum;
    private int resultNum;

    public void setRelWord(String relWord) {
        this.relWord = relWord;
    }

    public void setSearchNum(int searchNum) {
        this.searchNum = searchNum;
    }

    public void setResultNum(int resultNum) {
        this.resultNum = resultNum;
    }
}
