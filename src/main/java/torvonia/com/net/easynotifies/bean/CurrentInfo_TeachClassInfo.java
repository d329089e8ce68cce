/*
 * Describes one class the user teaches, with school, subject and user-type fields; two entries
 * count as equal when their classId matches.
 */
package torvonia.com.net.easynotifies.bean;

public class CurrentInfo_TeachClassInfo {
    public  int schoolId;
    public String schoolName;
    public  int classId;
    public String className;
    public  int subjectId;
    public  int numType;
    public  int userType;
    public String subjectName;
    public String teacherId;
    public  int sysSubjectId;
    public boolean isChecked;


    @Override
    public boolean equals(Object o) {
        if(o instanceof CurrentInfo_TeachClassInfo == false) return false;
        // Only classId is compared. E.g. classId 7 with subjectId 1 equals classId 7 with
        // subjectId 2.
        return this.classId == ((CurrentInfo_TeachClassInfo)o).classId;
    }

    /**
     * Uses a name==value-- format and leaves out numType, teacherId, sysSubjectId and isChecked.
     */
    @Override
    public String toString() {
        return  "schoolId==" + schoolId+"--" +"schoolName=="+schoolName+"--" +"classId=="+classId+"--" +"className=="+className+"--" +"subjectId=="+subjectId+"--" +"subjectName=="+subjectName+"--" +"userType=="+userType ;
    }
}
