/*
 * Wraps one answer string; FaqQuestionBean keeps a list of these per question.
 */
package com.ixvoro.free.vpn.proxy.base.bean

data class FaqAnswerBean(
    val answer: String,
)
