/*
 * Holds one course response with its units and reshapes it into the view beans used elsewhere.
 * Each unitsData entry is a UnitMix whose unitInfo, unitUser and unitProgress parts are read
 * separately and merged into one bean per unit. The three converters are independent and keep
 * unitsData order, so a caller can use whichever shape it needs. changeShortName supplies the
 * subject label only for the calendar form, and no state is kept beyond the constructor values.
 */
package com.garvabex.parents.net.bean.response

/**
 * location and locked are course-level flags. Units carry their own locked flag from unitUser, and
 * the unit beans use that one.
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
     * Course-level fields are copied unchanged. Only the unit list and the template are built
     * here.
     */
    fun convertToCourseItemBean(): NewCourseItemBean {
        // Each unit takes identity and scheduling fields from unitUser, content from unitInfo and
        // counts from unitProgress. unitSequence is renamed unitOrder, and hasHomework becomes
        // haveHomework.
        val units = unitsData.map {
            // complete is always false here. The calendar beans instead derive it from
            // completePercent.
            NewUnit(
                    avatar = it.unitInfo.avatar,
                    classId = it.unitUser.classId,
                    courseCategoryId = it.unitUser.courseCategoryId,
                    subjectId = it.unitUser.subjectId,
                    complete = false,
                    templateId = it.unitUser.templateId,
                    unitOrder = it.unitUser.unitSequence,
                    unitShowName = it.unitInfo.unitShowName,
                    unitType = it.unitInfo.unitType,
                    name = it.unitInfo.name,
                    id = it.unitInfo.unitId,
                    knowledge = it.unitInfo.knowledge,
                    lockedDesc = it.unitInfo.lockedDesc,
                    totalChapter = it.unitInfo.totalChapter,
                    completeChapter = it.unitProgress.completeChapter,
                    pdf = it.unitInfo.pdf,
                    description = it.unitInfo.description,
                    unitContentType = it.unitInfo.unitContentType,
                    completePercent = it.unitProgress.completePercent,
                    haveHomework = it.unitInfo.hasHomework,
                    locked = it.unitUser.locked,
                    finishTime = it.unitUser.finishTime,
                    openTime = it.unitUser.openTime,
                    mobilePdf = it.unitInfo.mobilePdf,
                    officialIde = it.unitInfo.officialIde
            )
        } as MutableList<NewUnit>
        // units[0] needs at least one unit. With an empty unitsData this throws
        // IndexOutOfBoundsException before the bean is built.
        return NewCourseItemBean(
                id = id,
                name = name,
                // the course template is taken from the first unit
                templateInfo = Templete(
                        id = units[0].templateId,
                        combinationName = templateShowName
                ),
                units = units,
                avatar = avatar,
                description = description,
                grade = grade,
                level = level,
                location = location,
                locked = locked
        )
    }

    /**
     * Returns one item per unit, in unitsData order, mixing two bean types under
     * LevelUnitBaseItem.
     */
    fun convertToLevelUnitItemBean(): List<LevelUnitBaseItem> = unitsData.map {
        // Inside run, unitInfo is the innermost receiver, so unqualified avatar, pdf, description
        // and knowledge resolve to it. this@CourseInfo is written wherever the course's own id or
        // name is meant.
        it.unitInfo.run {
            // A unit whose unitInfo.isMorton is true becomes a MortonCourseLearningInfoBean;
            // every other unit becomes a ChapterInfoBean.
            if (isMorton) {
                // The Morton form carries completePercent instead of chapter counts. Like the
                // chapter form, it sets id to the course id and puts the unit's id in unitId.
                MortonCourseLearningInfoBean(
                        avatar = avatar,
                        classId = it.unitUser.classId,
                        completePercent = it.unitProgress.completePercent,
                        course = GradeLevelItem(
                                this@CourseInfo.id, grade, level, this@CourseInfo.name
                        ),
                        id = this@CourseInfo.id,
                        name = it.unitInfo.name,
                        openTime = it.unitUser.openTime,
                        pdf = pdf,
                        unitOrder = it.unitUser.unitSequence,
                        unitType = it.unitInfo.unitType,
                        unitContentType = it.unitInfo.unitContentType,
                        templateInfo = Templete(
                                id = it.unitUser.templateId,
                                combinationName = templateShowName
                        ),
                        unitId = it.unitInfo.unitId,
                        attendTime = it.unitUser.attendTime,
                        courseCategoryId = it.unitUser.courseCategoryId,
                        subjectId = it.unitUser.subjectId)
            } else {
                // id and courseId both carry the course id. The unit's own id is passed as
                // unitId.
                ChapterInfoBean(
                        avatar  = avatar,
                        courseName = this@CourseInfo.name,
                        completeChapter = it.unitProgress.completeChapter,
                        description = description,
                        id = this@CourseInfo.id,
                        courseId = this@CourseInfo.id,
                        knowledge = knowledge,
                        locked = it.unitUser.locked,
                        lockedDesc = lockedDesc,
                        name = it.unitInfo.name,
                        openTime = it.unitUser.openTime,
                        classId = it.unitUser.classId,
                        pdf = pdf,
                        unitOrder = it.unitUser.unitSequence,
                        totalChapter = totalChapter,
                        unitShowName = unitShowName,
                        unitContentType = unitContentType,
                        subjectId = it.unitUser.subjectId,
                        courseCategoryId = it.unitUser.courseCategoryId,
                        unitId = it.unitInfo.unitId,
                        templateInfo = Templete(
                                id = it.unitUser.templateId,
                                combinationName = templateShowName
                        )
                )
            }
        }
    }

    /**
     * Builds one calendar entry per unit. completed is true at a completePercent of 100 or more,
     * so 120 also counts. locked mirrors unitUser.locked.
     */
    fun convertToCalendarBean() = unitsData.map {
            // The lambda has no other receiver, so course is built from the CourseInfo fields.
            // templateInfo uses each unit's own templateId, whereas convertToCourseItemBean reuses
            // the first unit's.
            CalendarCourseBean(
                    classId = it.unitUser.classId,
                    complete = it.unitProgress.completePercent >= 100,
                    locked = it.unitUser.locked,
                    unitOrder = it.unitUser.unitSequence,
                    course = GradeLevelItem(id, grade, level, name),
                    openTime = it.unitUser.openTime,
                    subject = NamedTypeBean(
                            id = it.unitUser.subjectId,
                            shortName = changeShortName(
                                    it.unitUser.subjectId,
                                    it.unitUser.courseCategoryId)
                    ),
                    templateInfo = Templete(
                            id = it.unitUser.templateId,
                            combinationName = templateShowName
                    ),
                    unit = UnitDetail(
                            avatar = it.unitInfo.avatar,
                            description = it.unitInfo.description,
                            id = it.unitInfo.unitId,
                            knowledge = it.unitInfo.knowledge,
                            lockedDesc = it.unitInfo.lockedDesc,
                            name = it.unitInfo.name,
                            pdf = it.unitInfo.pdf,
                            totalChapter = it.unitInfo.totalChapter,
                            unitShowName = it.unitInfo.unitShowName
                     ),
                    homeWork =  it.userScheduleHomework?.let {
                        // This inner it is the homework record and shadows the unit. A unit
                        // without a homework record gets a null homeWork.
                        HomeworkCommitInfo(
                                id = it.id,
                                totalCount = it.totalCount,
                                commitTime = it.commitTime
                        )
                     },
                    courseCategoryId = it.unitUser.courseCategoryId
            )
        } as MutableList<CalendarCourseBean>

    /**
     * Builds the calendar subject label from subjectId, refined by courseCategoryId for some
     * subjects. An unmatched subject gives an empty string. For example, (3, 4) gives "C++"
     * because the category is ignored for subject 3.
     */
    fun changeShortName(subjectId: Int, courseCategoryId: Int): String {
        return when (subjectId) {
            // Subjects 1 and 17 share one label family. Categories 3 and 4 each add their own
            // prefix, and any other category gives the plain label.
            1,17 -> {
                when (courseCategoryId) {
                    3 -> "蓝桥杯-图形化编程"
                    4 -> "等级考试-图形化编程"
                    else -> "图形化编程"
                }
            }
            // Subjects 2 and 19 follow the same category rule with the Python label, so (19, 4)
            // yields the category-4 prefixed Python label and (2, 7) yields plain "Python".
            2,19 -> {
                when (courseCategoryId) {
                    3 -> "蓝桥杯-Python"
                    4 -> "等级考试-Python"
                    else -> "Python" }
            }
            // Subjects 3 and 5 map to fixed labels whatever the category.
            3 -> "C++"
            5 -> "示例课程"
            else -> ""
        }
    }
}
