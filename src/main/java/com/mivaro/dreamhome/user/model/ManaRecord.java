package com.mivaro.dreamhome.user.model;

/**
 * @Descrition 魔力值/能量石记录: the parsers fill desc, type, updateTime and upVal; the screens read
 * them as title, type, time and num.
 */
public class ManaRecord {
    /**
     * This has no parser of its own. The setters follow the server keys and the getters the
     * screens, so a rename must keep both sides.
     */
    private String desc;
    private String type;
    private String updateTime;
    private String upVal;

    public String getTitle() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getNum() {
        return upVal;
    }

    public void setUpVal(String upVal) {
        this.upVal = upVal;
    }
}
