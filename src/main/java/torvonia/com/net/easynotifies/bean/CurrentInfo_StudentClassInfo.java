/*
 * Describes one class a user belongs to as a student: school, class, student and parent details,
 * plus an isChecked selection flag that starts false. Two entries count as the same when their
 * studentId matches.
 */
package torvonia.com.net.easynotifies.bean;

public class CurrentInfo_StudentClassInfo {
    public  int schoolId;
    public String schoolName;
    public  int classId;
    public String className;
    public  int studentId;
    public String studentName;
    public String parentId;
    public  int relation;

    public  String callName;

    public String numType;
    public String student_num;
    public String birthday;
    public String photo;
    public boolean isChecked= false;

    /**
     * Only studentId is compared, so one student in two different classes counts as equal, and
     * list contains or remove match on student alone.
     */
    @Override
    public boolean equals(Object o) {
        // This also covers null, since instanceof is false for null.
        if(o instanceof CurrentInfo_StudentClassInfo == false) return false;
        return this.studentId == ((CurrentInfo_StudentClassInfo)o).studentId;
    }

    /**
     * Lists every field, in a slightly different order from their declaration.
     */
    @Override
    public String toString() {
        return "CurrentInfo_StudentClassInfo{" +
                "schoolId=" + schoolId +
                ", schoolName='" + schoolName + '\'' +
                ", classId=" + classId +
                ", className='" + className + '\'' +
                ", studentId=" + studentId +
                ", studentName='" + studentName + '\'' +
                ", parentId='" + parentId + '\'' +
                ", numType='" + numType + '\'' +
                ", callName='" + callName + '\'' +
                ", relation=" + relation +
                ", student_num='" + student_num + '\'' +
                ", birthday='" + birthday + '\'' +
                ", photo='" + photo + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
