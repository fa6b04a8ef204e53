package com.garvabex.parents.net.bean.response

/**
 * Response bean for one course and its units. The convert methods flatten each unit's unitInfo,
 * unitUser and unitProgress into view beans.
 */
data class CourseInfo(
        val id: Int,
        val name:String,
        val templateShowName:String,
        val avatar:String,
        val description:String,
        val grade:Int,
        val level:Int,
        val location:Boolean,
        val locked:Boolean,
        val comments:String,
        val unitsData:List<UnitMix>
){

    /**
     * Builds the course card. unitsData must not be empty, because the template id is read from
     * units[0]; an empty list throws IndexOutOfBoundsException. The MutableList cast relies on
     * Kotlin's map returning an ArrayList.
     */
    fun convertToCourseItemBean(): NewCourseItemBean {
        val units = unitsData.map {
            // completed is always false here. The calendar beans instead derive it from
            // completePercent.
            NewUnit(
                    avatar = it.unitInfo.avatar,
                    classId = it.unitUser.classId,
                    courseCategoryId = it.unitUser.courseCategoryId,
                    subjectId = it.unitUser.subjectId,
                    completed = false,
                    templateId = it.unitUser.templateId,
                    unitSequence = it.unitUser.unitSequence,
                    unitShowName = it.unitInfo.unitShowName,
                    unitType = it.unitInfo.unitType,
                    unitName = it.unitInfo.name,
                    unitId = it.unitInfo.unitId,
                    knowledge = it.unitInfo.knowledge,
                    lockedDesc = it.unitInfo.lockedDesc,
                    totalChapters = it.unitInfo.totalChapter,
                    completeChapter = it.unitProgress.completeChapter,
                    unitCourseware = it.unitInfo.pdf,
                    unitContent = it.unitInfo.description,
                    unitContentType = it.unitInfo.unitContentType,
                    completePercent = it.unitProgress.completePercent,
                    hasHomework = it.unitInfo.hasHomework,
                    locked = it.unitUser.locked,
                    finishTime = it.unitUser.finishTime,
                    openTime = it.unitUser.openTime,
                    mobilePdf = it.unitInfo.mobilePdf,
                    officialIde = it.unitInfo.officialIde
            )
        } as MutableList<NewUnit>
        return NewCourseItemBean(
                id = id,
                name = name,
                // the course template is taken from the first unit
                templete = Templete(
                        id = units[0].templateId,
                        showName = templateShowName
                ),
                units = units,
                avatar = avatar,
                comments = description,
                grade = grade,
                level = level,
                isReportCard = location,
                isEnd = locked
        )
    }

    fun convertToLevelUnitItemBean(): List<LevelUnitBaseItem> = unitsData.map {
        // Inside run, unqualified names such as avatar, pdf, description, knowledge and lockedDesc
        // resolve to unitInfo first. Course-level id and name are therefore reached through
        // this@CourseInfo.
        it.unitInfo.run {
            // A unit whose unitInfo.isMorton() is true becomes a MortonCourseLearningInfoBean;
            // every other unit becomes a ChapterInfoBean.
            if (isMorton()) {
                MortonCourseLearningInfoBean(
                        avatar = avatar,
                        classId = it.unitUser.classId,
                        completePercent = it.unitProgress.completePercent,
                        gradeLevelItem = C(
                                this@CourseInfo.id, grade, level, this@CourseInfo.name
                        ),
                        id = this@CourseInfo.id,
                        name = it.unitInfo.name,
                        openTime = it.unitUser.openTime,
                        pdf = pdf,
                        unitSequence = it.unitUser.unitSequence,
                        unitType = it.unitInfo.unitType,
                        unitContentType = it.unitInfo.unitContentType,
                        templete = Templete(
                                id = it.unitUser.templateId,
                                showName = templateShowName
                        ),
                        unitId = it.unitInfo.unitId,
                        attendTime = it.unitUser.attendTime,
                        courseCategoryId = it.unitUser.courseCategoryId,
                        subjectId = it.unitUser.subjectId)
            } else {
                // id and chapterId both carry the course id. The unit's own id is passed as
                // levelUnitId.
                ChapterInfoBean(
                        avatar  = avatar,
                        courseName = this@CourseInfo.name,
                        completeChapter = it.unitProgress.completeChapter,
                        description = description,
                        id = this@CourseInfo.id,
                        chapterId = this@CourseInfo.id,
                        knowledge = knowledge,
                        locked = it.unitUser.locked,
                        lockedDesc = lockedDesc,
                        name = it.unitInfo.name,
                        openTime = it.unitUser.openTime,
                        classId = it.unitUser.classId,
                        pdf = pdf,
                        unitSequence = it.unitUser.unitSequence,
                        totalChapters = totalChapter,
                        unitShowName = unitShowName,
                        unitType = unitContentType,
                        subjectId = it.unitUser.subjectId,
                        courseCategoryId = it.unitUser.courseCategoryId,
                        levelUnitId = it.unitInfo.unitId,
                        templete = Templete(
                                id = it.unitUser.templateId,
                                showName = templateShowName
                        )
                )
            }
        }
    }

    /**
     * Builds one calendar entry per unit. completed is true at a completePercent of 100 or more,
     * so 120 also counts. end mirrors unitUser.locked.
     */
    fun convertToCalendarBean() = unitsData.map {
            CalendarCourseBean(
                    classId = it.unitUser.classId,
                    completed = it.unitProgress.completePercent >= 100,
                    end = it.unitUser.locked,
                    unitSequence = it.unitUser.unitSequence,
                    gradeLevelItem = C(id, grade, level, name),
                    openTime = it.unitUser.openTime,
                    subjectDetail = S(
                            type = it.unitUser.subjectId,
                            shortName = changeShortName(
                                    it.unitUser.subjectId,
                                    it.unitUser.courseCategoryId)
                    ),
                    templete = Templete(
                            id = it.unitUser.templateId,
                            showName = templateShowName
                    ),
                    unitCourseware = U(
                            avatar = it.unitInfo.avatar,
                            content = it.unitInfo.description,
                            id = it.unitInfo.unitId,
                            knowledge = it.unitInfo.knowledge,
                            lockedDesc = it.unitInfo.lockedDesc,
                            name = it.unitInfo.name,
                            pdf = it.unitInfo.pdf,
                            totalChapters = it.unitInfo.totalChapter,
                            unitShowName = it.unitInfo.unitShowName
                     ),
                    unitHomework =  it.userScheduleHomework?.let {
                        // This inner it is the homework record and shadows the unit. A unit
                        // without a homework record gets a null unitHomework.
                        H(
                                id = it.id,
                                totalCount = it.totalCount,
                                commitTime = it.commitTime
                        )
                     },
                    livePreviewQuality = it.unitUser.courseCategoryId
            )
        } as MutableList<CalendarCourseBean>

    /**
     * Subjects 1 and 17 share one label set, and 2 and 19 share another. For those subjects,
     * courseCategoryId 3 or 4 selects a prefixed label, and any other category, 10 included, gives
     * the plain one. Any subject not listed gives an empty string.
     */
    fun changeShortName(subjectId: Int, courseCategoryId: Int): String {
        return when (subjectId) {
            1,17 -> {
                when (courseCategoryId) {
                    3 -> "蓝桥杯-图形化编程"
                    4 -> "等级考试-图形化编程"
                    else -> "图形化编程"
                }
            }
            2,19 -> {
                when (courseCategoryId) {
                    3 -> "蓝桥杯-Python"
                    4 -> "等级考试-Python"
                    else -> "Python" }
            }
            3 -> "C++"
            5 -> "示例课程"
            else -> ""
        }
    }
}
