/*
 * Describes one of the student's own classes, with school, grade, class, student and parent
 * details. Here studentId and relation are strings. Two entries count as equal when their
 * studentId strings match.
 */
package torvonia.com.net.easynotifies.bean;

public class CurrentInfo_StudentMyClass {
    public  int schoolId;
    public  int grade;
    public String schoolName;
    public  int classId;
    public String className;
    public String studentId;
    public String studentName;
    public String photo;
    public String parentId;

    public  String callName;
    public  String relation;

    public String student_num;
    public String birthday;
    public boolean isChecked;
    public String numType;

    /**
     * Equality rests only on studentId compared as text. E.g. two entries with studentId "42" are
     * equal whatever their classId or grade.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CurrentInfo_StudentMyClass == false) return false;
        // equals is called on this object's studentId, so a null here throws NullPointerException.
        // A null on the other side just gives false.
        return this.studentId.equals(((CurrentInfo_StudentMyClass) o).studentId);
    }

    @Override
    public String toString() {
        return "CurrentInfo_StudentMyClass{" +
                "schoolId=" + schoolId +
                ", grade=" + grade +
                ", schoolName='" + schoolName + '\'' +
                ", classId=" + classId +
                ", className='" + className + '\'' +
                ", studentId='" + studentId + '\'' +
                ", studentName='" + studentName + '\'' +
                ", photo='" + photo + '\'' +
                ", parentId='" + parentId + '\'' +
                ", callName='" + callName + '\'' +
                ", relation='" + relation + '\'' +
                ", student_num='" + student_num + '\'' +
                ", birthday='" + birthday + '\'' +
                ", isChecked=" + isChecked +
                ", numType='" + numType + '\'' +
                '}';
    }
}
