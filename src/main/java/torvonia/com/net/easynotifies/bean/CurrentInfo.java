/*
 * Carries the current user's profile together with three class lists: classes taught, classes
 * joined as a student, and the student's own classes. Two lookups walk these lists. One finds the
 * student id for a class; the other finds the user's school id, preferring taught classes.
 */
package torvonia.com.net.easynotifies.bean;

import java.util.List;

public class CurrentInfo {
    public String  id ;
    public String address;
    public String birthday;
    public String homePhone;
    public boolean homePhoneFlag;
    public String image;
    public String loginCount;
    public String mobile;
    public boolean mobileFlag;
    public String name;
    public boolean nameFlag;
    public String nickName;
    public String otherName;
    public boolean otherNameFlag;
    public int sex;
    public List<CurrentInfo_StudentClassInfo> studentClass;
    public List<CurrentInfo_TeachClassInfo> teachClass;
    public List<CurrentInfo_StudentMyClass> studentMyClass;

    /**
     * Scans studentClass in list order and returns the studentId of the first entry whose classId
     * matches, or -1 if none does. Unlike getUserSchoolId there is no null guard, so studentClass
     * must be set before calling.
     */
    public int getStudentId(int classId){

        for (CurrentInfo_StudentClassInfo studentClassInfo : studentClass) {
            if(studentClassInfo.classId == classId)
                return studentClassInfo.studentId;
        }
        return -1;

    }
    public String getUserSchoolId() {
        // teaching classes take precedence over student classes
        if(teachClass!=null) {
            for (CurrentInfo_TeachClassInfo e : teachClass) {
                // A schoolId of 0 is treated as unset and skipped. E.g. teachClass schools [0, 12]
                // give "12", and studentClass is never consulted.
                if (e.schoolId != 0) {
                    return String.valueOf(e.schoolId);
                }
            }
        }

        if(studentClass!=null) {
            for (CurrentInfo_StudentClassInfo e : studentClass) {
                if (e.schoolId != 0) {
                    return String.valueOf(e.schoolId);
                }
            }
        }
        // Reached when both lists are null, empty, or hold only schoolId 0.
        return "";

    }

    /**
     * Prints id and the three class lists only, leaving out the profile fields.
     */
    @Override
    public String toString() {
        return "CurrentInfo{" +
                "id='" + id + '\'' +
                ", studentClass=" + studentClass +
                ", teachClass=" + teachClass +
                ", studentMyClass=" + studentMyClass +
                '}';
    }
}
