package com.garvabex.parents.net.bean.response

import com.google.gson.JsonElement

// currentUnitSequence 	当前单元排序 	int
//currentCourseLevel 	级别 	int
//currentCourseId 	当前课程id 	int
//currentClassId 	当前的班级id 	int
//currentSubjectId 	当前的科目id 	int
//currentUnitName; // 当前学习单元名称
//currentSubjectName; // 当前学习科目名称
//"currentUnitId": 0, //当前的单元id
//"currentComplete": 0, //当前课完成数
//"currentTotal": 9 //当前课总数
//"totalUnitTime": 123 //总的单元预估时间
//"surveyId": 1,//问卷Id
//"surveyUrl": "",//跳转的问卷入口
//"imageUrl": "",//入口图标
data class MainBean(
    val icon: String = "",          //入口图标
    val item: JsonElement? = null,  //我的已购课程
    val name: String = "",          //科目
    val title: String = "",

    val nextUnitOpenTime: Long = 0, //下节课上课时间
    val currentClassId: Int = 0,    //当前班级id
    val currentCourseId: Int = 0,   //当前课程id
    val currentSubjectId: Int = 0,  //当前科目id
    val currentUnitName: String = "", //当前单元名称
    val currentSubjectName: String = "", //当前科目名称
    val currentUnitId: Int = 0,     //当前单元id
    val currentComplete: Int = 0,   //当前课完成数
    val currentTotal: Int = 0,      //当前课总数
    val totalUnitTime: Long = 0, //总的单元预估时间
    val homeworkUrl: String = "",   //跳转的作业入口
    val isShowMore: Boolean = false, //是否显示进入更多作品
    val currentCourseLevel: Int, //课程级别
    val currentUnitSequence: Int, //当前单元排序
    val surveyUrl: String,
    val imageUrl: String,
    val surveyId: Int
    ) : ICommonType {

    /**
     * Every MainBean reports item type 0, whatever its fields hold. The last five constructor
     * values have no defaults, so they must always be passed, even though the other fields fall
     * back to zero, false or an empty string. The item field alone may be null.
     */
    override val itemType: Int get() = 0
}
