/*
 * Holds one statistics record: a category identifier and two counters, read and written through
 * plain getters and setters with no checks.
 */
package belvarel.vitaly.promtests.javasupport;

public class JavaStatisticClass {
    private String categoryGuid;
    private int testCount;
    private int acceptCount;






    //****************************getter
    public int getAcceptCount() {
        return this.acceptCount;
    }

    public String getCategoryGuid() {
        return this.categoryGuid;
    }

    public int getTestCount() {
        return this.testCount;
    }

    //****************************setter
    public void setAcceptCount(int acceptCount) {
        this.acceptCount = acceptCount;
    }

    public void setCategoryGuid(String categoryGuid) {
        this.categoryGuid = categoryGuid;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }

    //конструкторы
    public JavaStatisticClass(){
        setCategoryGuid(null);
        setTestCount(0);
        setAcceptCount(0);
    }}
