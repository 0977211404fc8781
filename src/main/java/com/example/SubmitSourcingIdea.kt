/*
 * Forwards a sourcing idea's fields to the repository and returns the SourcingIdea it produces.
 */
package com.example

import com.example.core.model.SourcingIdea

internal suspend fun MainActivity.submitSourcingIdea(
        title: String,
        cat: String,
        dist: String,
        div: String,
        area: String,
        loc: String,
        wMin: Double,
        wMax: Double,
        rMin: Double,
        rMax: Double,
        url: String,
        desc: String,
        img: String
    ): SourcingIdea {
        // Arguments go through unchanged and in the order received, so wMin/wMax and rMin/rMax are
        // not compared or checked here.
        return repository.submitIdea(title, cat, dist, div, area, loc, wMin, wMax, rMin, rMax, url, desc, img)
    }
