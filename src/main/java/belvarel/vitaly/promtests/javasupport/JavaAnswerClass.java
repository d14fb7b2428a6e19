/*
 * A plain mutable bean: the no-argument constructor starts every field at zero, null or false. It
 * holds an id, text, a number and two flags, the correct answer and the user's pick, which are
 * read and written only through getters and setters.
 */
package belvarel.vitaly.promtests.javasupport;

/**
 * One answer of an old-format saved question, with the user's choice.
 */
public class JavaAnswerClass {
    private int id;
    private String name;
    private int num;
    private boolean isTrue;
    private boolean isUserChoose;

    //****************************getter
    public int getId() { return id; }
    public String getName() { return name; }
    public int getNum() { return num; }

    public boolean isTrue() { return isTrue; }
    public boolean isUserChoose() { return isUserChoose; }

    //****************************setter
    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setNum(int num) { this.num = num; }
    public void setTrue(boolean isTrue) { this.isTrue = isTrue; }
    public void setUserChoose(boolean userChoose) { isUserChoose = userChoose; }

    //конструкторы
    public JavaAnswerClass(){
        setId(0);
        // The name stays null until it is set, so readers must handle missing text.
        setName(null);
        setNum(0);
        setTrue(false);
        setUserChoose(false);
    }}
