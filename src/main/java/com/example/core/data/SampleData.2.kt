/*
 * Builds the advisor's starter content: fixed, empty content lists exposed through plain getters,
 * plus budget-driven business suggestions. The getters hand back the same read-only list instances
 * on every call, so screens that read them share that data and there is no call order to follow.
 * getAdvisorSuggestions chooses one of three tiers by comparing the budget against two thresholds.
 * Within the chosen tier, it scales each cost line by a fixed fraction of the budget. Results
 * depend only on the budget, and a new list is built on each call.
 */
package com.example.core.data

import com.example.core.model.AiAdvisorSuggestion
import com.example.core.model.AppNotification
import com.example.core.model.BlogItem
import com.example.core.model.CostItem
import com.example.core.model.DistrictRankingItem
import com.example.core.model.SourcingIdea

/**
 * As a Kotlin object this is a single lazily initialised instance, so its private lists are
 * created once, on first access, and then shared.
 */
object SampleData {

    /**
     * Every collection starts empty and is a read-only val, and nothing in this object adds to
     * them, so each getter below always returns an empty list.
     */
    private val sampleIdeas: List<SourcingIdea> = emptyList()
    private val sampleBlogs: List<BlogItem> = emptyList()
    private val sampleTestimonials: List<Triple<String, String, String>> = emptyList()
    private val districtRankings: List<DistrictRankingItem> = emptyList()
    private val initialNotifications: List<AppNotification> = emptyList()

    /**
     * Each getter returns the stored list itself, so repeated calls yield the identical instance
     * rather than a copy.
     */
    fun getSampleIdeas() = sampleIdeas
    fun getSampleBlogs() = sampleBlogs
    fun getSampleTestimonials() = sampleTestimonials
    fun getDistrictRankings() = districtRankings
    fun getInitialNotifications() = initialNotifications

    // Suggestions are picked by budget tier; costs are shares of the budget.
    fun getAdvisorSuggestions(budget: Double, district: String): List<AiAdvisorSuggestion> {
        // Both bounds are inclusive: exactly 10000 stays in the lowest tier and exactly 30000 in
        // the middle one. Zero or negative budgets also land in the lowest tier, producing zero or
        // negative cost lines. A NaN budget fails both comparisons, falls through to the last
        // tier, and yields NaN costs.
        return if (budget <= 10000) {
            // In each suggestion the cost fractions add up to 1.0, so the cost lines split the
            // entire budget. For example, a budget of 8000 gives 3600, 2000, 1200 and 1200 in the
            // first suggestion. The three numbers after each cost list are constants and do not
            // scale with the budget.
            listOf(
                AiAdvisorSuggestion(
                    "ক্যাম্পাস ও লোকাল টি-শার্ট / গেঞ্জি ড্রপশিপিং",
                    "fashion",
                    listOf(
                        CostItem("নমুনা পণ্য ক্রয়", budget * 0.45),
                        CostItem("প্যাকেজিং ও ডেলিভারি ব্যাকআপ", budget * 0.25),
                        CostItem("সোশ্যাল প্রমোশন ও ইন্টারনেট", budget * 0.15),
                        CostItem("জরুরি রিজার্ভ ক্যাশ", budget * 0.15)
                    ),
                    400.0,
                    12000.0,
                    18.0,
                    "১০ হাজার টাকার নিচে দ্রুত বিক্রয়যোগ্য এবং নষ্ট না হওয়া পণ্য হিসেবে তৈরি পোশাক সবচেয়ে নিরাপদ।",
                    listOf(
                        "ইসলামপুর বা বাবুরহাট থেকে ২-৩টি ট্রেন্ডি কালার সেট কিনুন",
                        "ফেসবুক পেজ ও ক্যাম্পাসের বন্ধুদের মাঝে রিভিউ তৈরি করুন",
                        "ক্যাশ অন ডেলিভারিতে বিক্রি নিশ্চিত করুন"
                    )
                ),
                AiAdvisorSuggestion(
                    "খাঁটি মধু ও ঘি প্যাকেজিং ব্যবসা",
                    "food",
                    listOf(
                        CostItem("পাইকারি মধু/ঘি সংগ্রহ", budget * 0.5),
                        CostItem("কাঁচের জার ও স্টিকার লেবেল", budget * 0.25),
                        CostItem("ডেলিভারি খরচ", budget * 0.15),
                        CostItem("রিজার্ভ ফান্ড", budget * 0.1)
                    ),
                    500.0,
                    15000.0,
                    20.0,
                    "খাঁটি খাদ্যের চাহিদা শহর অঞ্চলে সবসময় তুঙ্গে এবং বিশ্বস্ততা তৈরি করতে পারলে গ্রাহক বারবার অর্ডার করে।",
                    listOf(
                        "সুন্দর কাঁচের জারে ফুড গ্রেড সিল ব্যবহার করুন",
                        "ল্যাব টেস্ট বা খাঁটিত্বের প্রমাণ ভিডিও বানিয়ে আপলোড করুন",
                        "প্রথম ১০ জন পরিচিত ক্রেতাকে বিশেষ ছাড়ে দিয়ে রিভিউ নিন"
                    )
                )
            )
        } else if (budget <= 30000) {
            // Middle tier, for budgets above 10000 up to 30000. A budget of 30000 gives 18000,
            // 4500, 4500 and 3000 for the first suggestion, and 19500, 6000 and 4500 for the
            // three-item second one; both sets still sum to the whole budget.
            listOf(
                AiAdvisorSuggestion(
                    "চকবাজার মোবাইল গ্যাজেট ও এক্সেসরিজ ব্যবসা",
                    "electronics",
                    listOf(
                        CostItem("পাইকারি কেবল, অ্যাডাপ্টার ও হেডফোন", budget * 0.6),
                        CostItem("ডিসপ্লে স্ট্যান্ড ও বক্স", budget * 0.15),
                        CostItem("প্রচার ও প্যাকেজিং", budget * 0.15),
                        CostItem("রিজার্ভ ক্যাশ", budget * 0.1)
                    ),
                    900.0,
                    27000.0,
                    22.0,
                    "মোবাইল এক্সেসরিজে পাইকারি থেকে খুচরা বিক্রিতে ১০০% পর্যন্ত মার্জিন পাওয়া যায়।",
                    listOf(
                        "চকবাজার বা মোতালেব প্লাজা থেকে ফাস্ট চার্জিং কেবল কিনুন",
                        "ওয়ারেন্টিযুক্ত পণ্যের প্রতি সাধারণ মানুষের আস্থা বেশি থাকে",
                        "লোকাল চায়ের দোকান ও মোড়ের দোকানে সাপ্লাই দিন"
                    )
                ),
                AiAdvisorSuggestion(
                    "সিজনাল ফ্রুটস কাভার্ড ভ্যান সাপ্লাই",
                    "agriculture",
                    listOf(
                        CostItem("সরাসরি বাগান থেকে ফল ক্রয়", budget * 0.65),
                        CostItem("পরিবহন ও ক্যারেট ভাড়া", budget * 0.2),
                        CostItem("লেবার ও টোল", budget * 0.15)
                    ),
                    1200.0,
                    35000.0,
                    28.0,
                    "টাঙ্গাইল বা রাজশাহী থেকে মৌসুমি ফল এনে ঢাকায় বিক্রি করলে দ্রুত নগদ ক্যাশ রোটেশন হয়।",
                    listOf(
                        "আড়তের দালাল এড়িয়ে সরাসরি বাগানের কৃষকের সাথে কথা বলুন",
                        "মৌসুমের শুরুর প্রথম ১৫ দিনে সবচেয়ে ভালো দাম পাওয়া যায়"
                    )
                )
            )
        } else {
            // Top tier, for any budget above 30000, with a single suggestion. A budget of 50000
            // splits into 30000, 10000, 5000 and 5000.
            listOf(
                AiAdvisorSuggestion(
                    "মিনি সুপারশপ / হোলসেল সাপ্লাই পয়েন্ট",
                    "wholesale_hub",
                    listOf(
                        CostItem("প্রাথমিক পাইকারি ইনভেন্টরি", budget * 0.6),
                        CostItem("দোকানের অগ্রিম ও ডেকোরেশন", budget * 0.2),
                        CostItem("ট্রেড লাইসেন্স ও বিলবোর্ড", budget * 0.1),
                        CostItem("জরুরি ক্যাশ ব্যাকআপ", budget * 0.1)
                    ),
                    2200.0,
                    66000.0,
                    25.0,
                    "৫০ হাজার বা ততোধিক পুঁজিতে স্থানীয় বাজারে নিত্যপ্রয়োজনীয় পণ্যের হোলসেল বা রিটেল শপ দীর্ঘমেয়াদে লাভজনক।",
                    listOf(
                        "জনবহুল মোড় বা বাজারের প্রধান গলিতে অবস্থান নিশ্চিত করুন",
                        "হিসাবের জন্য লাভ ক্যালকুলেটর ব্যবহার করে মার্জিন ঠিক রাখুন"
                    )
                )
            )
        }
    }
}
