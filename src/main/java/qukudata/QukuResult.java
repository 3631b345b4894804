package qukudata;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to one library (quku) request: the sections of the page, in the order they were
 * added.
 */
public class QukuResult {
    private final List<BaseOnlineSection> sections = new ArrayList<>();

    /**
     * A null section is ignored.
     */
    public void addSection(BaseOnlineSection section) {
        if (section != null) {
            this.sections.add(section);
        }
    }

    /**
     * The live list; empty until a section is added.
     */
    public List<BaseOnlineSection> getSections() {
        return this.sections;
    }
}
