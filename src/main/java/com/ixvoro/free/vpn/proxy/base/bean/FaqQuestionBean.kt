/*
 * Pairs a question with its answers, a new empty mutable list unless given.
 */
package com.ixvoro.free.vpn.proxy.base.bean

data class FaqQuestionBean(
    val question: String,
    val answer: ArrayList<FaqAnswerBean> = ArrayList()
)
