package com.garvabex.parents.net.bean.response

/**
 * @title: ReportListData
 */

data class ReportListData(
    val item: List<ReportBean>,
    val share: ShareBean
)
