/*
 * Groups midiamonds, turntable_id and type, all kept as Strings, with a list of ZhuanPanBean
 * entries; each accessor reads or replaces one field without checks.
 */
package com.ralteria.mimi.bean;

import java.util.List;

public class ZhuanPanListBean {
    private String midiamonds;
    private String turntable_id;
    private String type;
    private List<ZhuanPanBean> platelist;

    public String getMidiamonds() {
        return midiamonds;
    }

    public void setMidiamonds(String midiamonds) {
        this.midiamonds = midiamonds;
    }

    public String getTurntable_id() {
        return turntable_id;
    }

    public void setTurntable_id(String turntable_id) {
        this.turntable_id = turntable_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ZhuanPanBean> getPlatelist() {
        return platelist;
    }

    /**
     * Stores the given list reference as is, so caller and bean share it; platelist stays null
     * until set.
     */
    public void setPlatelist(List<ZhuanPanBean> platelist) {
        this.platelist = platelist;
    }

}
