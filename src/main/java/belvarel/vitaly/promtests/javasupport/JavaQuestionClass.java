/*
 * A mutable bean whose no-argument constructor zeroes the numbers, leaves name and guid null and
 * starts answers as an empty list. It holds the question's id, text, guid, theme id and number
 * next to its JavaAnswerClass answers, all reached through getters and setters.
 */
package belvarel.vitaly.promtests.javasupport;

import java.util.ArrayList;

/**
 * One question of an old-format saved test, as JavaTestClass keeps it.
 */
public class JavaQuestionClass {
    private int id;
    private String name;
    private String guid;
    private int themeId;
    private int num;
    private ArrayList<JavaAnswerClass> answers;

    //****************************getter
    public ArrayList<JavaAnswerClass> getAnswers() { return answers; }
    public String getGuid() { return guid; }
    public int getId() { return id; }
    public String getName() { return name; }
    public int getNum() { return num; }
    public int getThemeId() { return themeId; }

    //****************************setter
    public void setAnswers(ArrayList<JavaAnswerClass> answers) { this.answers = answers; }
    public void setGuid(String guid) { this.guid = guid; }
    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setNum(int num) { this.num = num; }
    public void setThemeId(int themeId) { this.themeId = themeId; }

    //конструкторы
    public JavaQuestionClass(){
        setId(0);
        setName(null);
        setGuid(null);
        setThemeId(0);
        setNum(0);
        // Answers start as an empty list rather than null, so callers can add to them directly;
        // setAnswers can still replace the list with any value, null included.
        setAnswers(new ArrayList<>());
    }}
