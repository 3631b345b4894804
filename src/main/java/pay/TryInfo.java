package pay;

import java.util.List;

/**
 * The trial-listening settings (answer to the pay switch quality request): how often and how many
 * times the super VIP offer shows, the trial limit, the pause at the end of a trial, and the
 * per-quality trial entries. The numbers come as text; PaySwitchUtil parses them.
 */
public class TryInfo {
    private String showSuperFrequency;
    private String showSuperSumCount;
    private String auditionLimit;
    private String tryEndPauseTime;
    private List<TryChildInfo> childInfos;

    public String getShowSuperFrequency() {
        return this.showSuperFrequency;
    }

    public void setShowSuperFrequency(String showSuperFrequency) {
        this.showSuperFrequency = showSuperFrequency;
    }

    public String getShowSuperSumCount() {
        return this.showSuperSumCount;
    }

    public void setShowSuperSumCount(String showSuperSumCount) {
        this.showSuperSumCount = showSuperSumCount;
    }

    public String getAuditionLimit() {
        return this.auditionLimit;
    }

    public void setAuditionLimit(String auditionLimit) {
        this.auditionLimit = auditionLimit;
    }

    public String getTryEndPauseTime() {
        return this.tryEndPauseTime;
    }

    public void setTryEndPauseTime(String tryEndPauseTime) {
        this.tryEndPauseTime = tryEndPauseTime;
    }

    public List<TryChildInfo> getChildInfos() {
        return this.childInfos;
    }

    public void setChildInfos(List<TryChildInfo> childInfos) {
        this.childInfos = childInfos;
    }
}
