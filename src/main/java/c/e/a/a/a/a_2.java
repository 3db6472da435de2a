package c.e.a.a.a;

/**
 * A saved call feedback row of numbers_table: id, number, date, status and remarks.
 */
public class a_2 {

    private final Integer id;
    private final String number;
    private final String date;
    private final String status;
    private final String remarks;

    public a_2(int id, String number, String date, String status, String remarks) {
        this.id = id;
        this.number = number;
        this.date = date;
        this.status = status;
        this.remarks = remarks;
    }

    public String a() {
        return date;
    }

    public Integer b() {
        return id;
    }

    public String c() {
        return number;
    }

    public String d() {
        return remarks;
    }

    public String e() {
        return status;
    }
}
