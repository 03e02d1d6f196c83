/*
 * Carries the movement, voltage, charging and log values a client reports, as a plain holder with
 * no parceling. The field names are the snake_case keys themselves, so a JSON serializer maps them
 * without annotations. They mirror six of the values that DeviceLocationInfoBean reads through
 * annotations.
 */
package cn.galvetia.vangelis.makeonec.entity.main.location;

public class UpLoadData {
    /**
     * is_move : 0
     * move_time : 0
     * static_time : 0
     * electric_voltage : 0
     * chg : 0
     * log :
     */

    private String is_move;
    private String move_time;
    private String static_time;
    private String electric_voltage;
    private String chg;
    private String log;

    public UpLoadData() {
    }

    /**
     * Sets all six values at once, in the order is_move, move_time, static_time, electric_voltage,
     * chg, log. Since all are Strings, swapped arguments compile without error.
     */
    public UpLoadData(String is_move, String move_time, String static_time, String electric_voltage, String chg, String log) {
        this.is_move = is_move;
        this.move_time = move_time;
        this.static_time = static_time;
        this.electric_voltage = electric_voltage;
        this.chg = chg;
        this.log = log;
    }

    public String getIs_move() {
        return is_move;
    }

    public void setIs_move(String is_move) {
        this.is_move = is_move;
    }

    public String getMove_time() {
        return move_time;
    }

    public void setMove_time(String move_time) {
        this.move_time = move_time;
    }

    public String getStatic_time() {
        return static_time;
    }

    public void setStatic_time(String static_time) {
        this.static_time = static_time;
    }

    public String getElectric_voltage() {
        return electric_voltage;
    }

    public void setElectric_voltage(String electric_voltage) {
        this.electric_voltage = electric_voltage;
    }

    public String getChg() {
        return chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
