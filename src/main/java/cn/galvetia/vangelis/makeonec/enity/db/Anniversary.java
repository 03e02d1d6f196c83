/*
 * Holds one anniversary record as plain mutable fields: two Long identifiers, a name, a date and a
 * reminder time kept as strings, and an int advance amount. The constructors differ only in which
 * fields they fill. A field a constructor skips stays null, or 0 for advanceTime. The getters and
 * setters read and write the fields directly, with no checks or conversion.
 */
package cn.galvetia.vangelis.makeonec.enity.db;

/**
 * Anniversary.java纪念日数据库实体类
 * 重要的日子，始终与我们心灵相通~
 */
public class Anniversary {

    /**
     * Boxed Long, so it stays null unless the six-argument constructor or set_id assigns it; every
     * other constructor leaves it unset.
     */
    private Long _id;

    private Long aID;

    private String name;          // 纪念名

    private String date;          // 纪念日

    private String tipTime;       // 提醒时间

    /**
     * Primitive int, so constructors that omit it leave it at 0 rather than null.
     */
    private int advanceTime;      // 提前时间

    public Anniversary(Long _id, Long aID, String name, String date,
            String tipTime, int advanceTime) {
        this._id = _id;
        this.aID = aID;
        this.name = name;
        this.date = date;
        this.tipTime = tipTime;
        this.advanceTime = advanceTime;
    }

    public Anniversary() {
    }

    public Anniversary(String name, String date) {
        this.name = name;
        this.date = date;
    }

    public Anniversary(Long aID, String name, String date) {
        this.aID = aID;
        this.name = name;
        this.date = date;
    }

    public Anniversary(Long aID, String name, String date, String tipTime, int advanceTime) {
        this.aID = aID;
        this.name = name;
        this.date = date;
        this.tipTime = tipTime;
        this.advanceTime = advanceTime;
    }

    /**
     * Same as the five-argument constructor except that advanceTime is left at 0.
     */
    public Anniversary(Long aID, String name, String date, String tipTime) {
        this.aID = aID;
        this.name = name;
        this.date = date;
        this.tipTime = tipTime;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getAID() {
        return this.aID;
    }

    public void setAID(Long aID) {
        this.aID = aID;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTipTime() {
        return this.tipTime;
    }

    public void setTipTime(String tipTime) {
        this.tipTime = tipTime;
    }

    public int getAdvanceTime() {
        return this.advanceTime;
    }

    public void setAdvanceTime(int advanceTime) {
        this.advanceTime = advanceTime;
    }

    /**
     * Prints every field, quoting the string ones; null values appear as the text null.
     */
    @Override
    public String toString() {
        return "Anniversary{" +
                "_id=" + _id +
                ", aID=" + aID +
                ", name='" + name + '\'' +
                ", date='" + date + '\'' +
                ", tipTime='" + tipTime + '\'' +
                ", advanceTime=" + advanceTime +
                '}';
    }
}
