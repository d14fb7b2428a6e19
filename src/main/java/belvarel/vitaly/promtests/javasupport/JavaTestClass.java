/*
 * Carries the state of one test run: its title, question list, current position, error counters
 * and earlier statistics. It also holds a set of boolean mode flags, each with its own error limit
 * and saved error count. It has no logic of its own: every member is a field with a plain getter
 * and setter, so any rule tying the flags, counters or limits together must be kept by the
 * callers. Lists are stored and returned by reference, so a list passed in or read out stays
 * shared with this object.
 */
package belvarel.vitaly.promtests.javasupport;

import java.util.ArrayList;

public class JavaTestClass {
    private String titleName;
    /**
     * Stays null until setQuestions is called, so readers must set it first or check for null.
     */
    private ArrayList<JavaQuestionClass> questions;
    /**
     * No range check is made; any int passed to setCurrentNum is stored as is.
     */
    private int currentNum;
    private boolean isPercentError;
    /**
     * All mode flags start false and change only through their setters. The setters do not clear
     * one another, so several flags can be true at once.
     */
    private boolean isTest = false;
    /**
     * errors and errorsExist are separate counters, both starting at 0; setting one leaves the
     * other unchanged.
     */
    private int errors;
    private int errorsExist;
    /**
     * Both old statistics objects start null and stay null until set, so callers reading them need
     * a null check.
     */
    private JavaStatisticClass oldTestStatistics = null; // старый результат
    private JavaStatisticClass oldThemesStatistics = null; // старый результат по темам
    private int categoryId; // id категории
    private boolean result = false; // результат теста true - надежная сдача, false - проваловая сдача
    private int logicId;
    private boolean isEducate = false; //зона обучения

    private String chooseCategoryGuid = null; // выбранная категория

    private int currentStage = 0; //текущий этап
    private int bestPercent = 0; //лучвий результат на этапе
    /**
     * The three percent limits are doubles and start at 0, while bestPercent is an int. Nothing
     * here converts between them or checks a range.
     */
    private double educatePercentError = 0; // максимально допустимый процент ошибок для завершения обучения
    private int educateErrorCount = 0; // сохраненное  количество ошибок в теорстрали, для анализа

    private boolean stayLast = false; // зона оставляем лучший. Если результат лучше перетираем

    private boolean isMarathon = false; // зона марафона
    private double marathonPercentError = 0; //  максимально допустимый процент ошибок для завершения марафона
    private int marathonErrorCount = 0; //  сохраненное  количество ошибок теорстрали при неуспешном марафоне

    /**
     * Starts as an empty list, so getMarathonArrayTheme returns null only after
     * setMarathonArrayTheme(null).
     */
    private ArrayList<Integer> marathonArrayTheme = new ArrayList<>(); //список тем для марафона

    private boolean isFavoriteTest = false;//зона для избранных
    private int favoriteErrorCount = 0; // сохраненное количество ошибок теорстрали при неуспешном избанном
    private double favoritePercentError = 0; // максимально допустимый процент ошибок для завершения избранного

    private boolean savedTest = false; // зона сохраненных тестов

    private boolean pagerTest = false; // зона тестов по страничному выбору


    private boolean resultShowTest = false;
//*******************************getter
    public int getBestPercent(){ return bestPercent;}
    public int getCategoryId() { return categoryId; }
    public String getChooseCategoryGuid() {  return chooseCategoryGuid;}
    public int getCurrentNum() {  return currentNum; }
    public int getCurrentStage() { return currentStage;  }
    public int getEducateErrorCount() { return educateErrorCount;  }
    public double getEducatePercentError() { return educatePercentError; }
    public int getErrors() { return errors;  }
    public int getErrorsExist() { return errorsExist;  }
    public int getFavoriteErrorCount() {return favoriteErrorCount;}
    public double getFavoritePercentError(){return favoritePercentError;}
    public int getLogicId() { return logicId; }
    /**
     * Returns the stored list itself, so adding or removing themes through it changes this
     * object's list.
     */
    public ArrayList<Integer> getMarathonArrayTheme() { return marathonArrayTheme;}
    public int getMarathonErrorCount() { return marathonErrorCount;  }
    public double getMarathonPercentError() { return marathonPercentError; }
    public JavaStatisticClass getOldTestStatistics() {  return oldTestStatistics;  }
    public JavaStatisticClass getOldThemesStatistics() {return oldThemesStatistics;}
    /**
     * Hands out the stored question list, not a copy, so edits made by the caller are seen here.
     */
    public ArrayList<JavaQuestionClass> getQuestions() {  return questions; }
    public String getTitleName() { return titleName;  }

    public boolean isEducate() { return isEducate; }
    public boolean isFavoriteTest() { return isFavoriteTest; }
    public boolean isMarathon() { return isMarathon;  }
    public boolean isPagerTest() { return pagerTest; }
    public boolean isPercentError() {    return isPercentError;  }
    public boolean isResult() { return result; }
    public boolean isResultShowTest() {return resultShowTest;}
    public boolean isSavedTest() {    return savedTest;  }
    public boolean isStayLast() { return stayLast;  }
    public boolean isTest() { return  isTest;  }
    //*******************************setter
    public void setBestPercent(int bestPercent){ this.bestPercent = bestPercent;}
    public void setCategoryId(int categoryId) {  this.categoryId = categoryId;  }
    public void setChooseCategoryGuid(String chooseCategoryGuid) {  this.chooseCategoryGuid = chooseCategoryGuid; }
    public void setCurrentNum(int currentNum) {    this.currentNum = currentNum;  }
    public void setCurrentStage(int currentStage) { this.currentStage = currentStage; }
    public void setEducate(boolean educate) { isEducate = educate; }
    public void setEducateErrorCount(int educateErrorCount) { this.educateErrorCount = educateErrorCount;   }
    public void setEducatePercentError(double educatePercentError) { this.educatePercentError = educatePercentError; }
    public void setErrors(int errors) { this.errors = errors;  }
    public void setErrorsExist(int errorsExist) { this.errorsExist = errorsExist; }
    public void setFavoriteErrorCount(int favoriteErrorCount) { this.favoriteErrorCount = favoriteErrorCount;   }
    public void setFavoritePercentError(double favoritePercentError){this.favoritePercentError = favoritePercentError;}
    public void setFavoriteTest(boolean favoriteTest) { isFavoriteTest = favoriteTest; }
    public void setLogicId(int logicId) {  this.logicId = logicId;  }
    public void setMarathon(boolean marathon) {    isMarathon = marathon;  }
    /**
     * Keeps the caller's list reference, replacing the initial empty list, so later changes the
     * caller makes to it show up here.
     */
    public void setMarathonArrayTheme(ArrayList<Integer> marathonArrayTheme) { this.marathonArrayTheme = marathonArrayTheme;}
    public void setMarathonErrorCount(int marathonErrorCount) {  this.marathonErrorCount = marathonErrorCount;    }
    public void setMarathonPercentError(double marathonPercentError) { this.marathonPercentError = marathonPercentError; }
    public void setOldTestStatistics(JavaStatisticClass oldTestStatistics) {  this.oldTestStatistics = oldTestStatistics; }
    public void setOldThemesStatistics(JavaStatisticClass oldThemesStatistics) {this.oldThemesStatistics = oldThemesStatistics;}
    public void setPagerTest(boolean pagerTest) { this.pagerTest = pagerTest; }
    public void setPercentError(boolean percentError) {    isPercentError = percentError;  }
    /**
     * Stores the reference as given; passing null returns the question list to its unset state.
     */
    public void setQuestions(ArrayList<JavaQuestionClass> questions) { this.questions = questions;  }
    public void setResult(boolean result) {  this.result = result; }
    public void setResultShowTest(boolean resultShowTest) {this.resultShowTest = resultShowTest;}
    public void setSavedTest(boolean savedTest) { this.savedTest = savedTest;  }
    public void setStayLast(boolean stayLast) {    this.stayLast = stayLast;  }
    public void setTest(boolean test) {    isTest = test; }
    public void setTitleName(String titleName) {  this.titleName = titleName;  }
}
