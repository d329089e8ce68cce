/*
 * Retrofit endpoints for groups and contacts: creating custom groupings, loading address books,
 * teachers, class members and parents, resolving users by id, and uploading a file. Most return
 * the body as a String or JsonObject. getTeacherList returns the raw ResponseBody, which the
 * caller must read and close.
 */
package torvonia.com.net.easynotifies.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface GroupApi {
    
    /**
     * The caller builds the whole request body, including its media type.
     */
    @POST("api/EasyNoticeGroup/addCustomGroupingEN")
    Observable<JsonObject> addCustomGrouping(@Body RequestBody requestBody);

    /**
     * 根据学校获取通讯录
     * @param schoolId
     * @return
     */
    @GET("api/School/GetAddressListAllModel")
    Observable<String> getAddressListAllModel(@Query("schoolId") String schoolId);

    @Multipart
    @POST("api/Common/UploadFile")
    Observable<JsonObject> uploadImgs(@Part MultipartBody.Part image);

    /**
     * POST with no parameters; Retrofit sends an empty request body.
     */
    @POST("api/School/UserTeacherList")
    Observable<String> getAllContactTeacher();

    /**
     * The GroupId query value comes from the parameter named gs.
     */
    @GET("api/School/GroupTeacherList")
    Observable<ResponseBody> getTeacherList(@Query("GroupId") String gs, @Query("schoolId") String schoolId);

    /***
     * 获得所有的学校的字符串
     * @return
     */
    @POST("api/EasyMessage/GetBindingSchool")
    Observable<String> getBindingSchool();

    @GET("api/School/ClassRoomMembersByStudent")
    Observable<String> getClassRoomMembersByStudent(@Query("classId") String classId);

    @GET("api/School/ClassParentList")
    Observable<String> getClassParentList(@Query("ClassId") String classId);

    @GET("api/School/GetCusGroupMemberList")
    Observable<String> getCusGroupMemberList(@Query("GroupId") String groupId, @Query("usertype") String usertype);

    @POST("api/School/ClassRoomMembersNew")
    Observable<String> getClassRoomMembersNew(@Body RequestBody requestBody);


    /**
     * 根据用户id串 获取人员信息
     * @param userid
     * @return
     */
    @GET("api/EasyNoticeGroup/getUserInfoByUserId")
    Observable<String> getUserInfoByUserId(@Query("UserId") String userid);


    @POST("api/OpenCourse/GetMyStudentCourseResult")
    Observable<String> getMyStudentCourseResult(@Body RequestBody requestBody);

}
