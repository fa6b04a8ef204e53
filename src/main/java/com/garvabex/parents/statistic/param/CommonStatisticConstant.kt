/*
 * Holds the fixed strings that EventBasic and Project copy into each event; every enum entry
 * exposes its reported text through content.
 */
package com.garvabex.parents.statistic.param

class CommonStatisticConstant {

    enum class Stacks(val content: String) {
        FRONTEND("frontend"),
        BACKEND("backend")
    }

    enum class Projects(val content: String) {
        APP("parents_app")
    }

    enum class Environments(val content: String) {
        PRODUCTION("production"),
        TESTING("testing")
    }

    enum class Products(val content: String) {
        CODING("coding")
    }
}
