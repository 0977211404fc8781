/*
 * Holds a fixed, in-memory set of Bengali-language sample content for the app's model types:
 * sourcing ideas, blog posts, testimonials, a ranking table of places and a set of notifications.
 * All of it is written as literal constructor calls inside one singleton object and kept in
 * private read-only lists, so nothing is fetched, parsed or computed at run time. The lists never
 * hold references to each other. The only links between them are repeated strings, such as place
 * names shared by ideas and rankings, or idea titles quoted inside notification messages. No call
 * order is required and no mutable state is shared. getAdvisorSuggestions builds budget-driven
 * business suggestions for the advisor.
 */
package com.example.core.data

import com.example.core.model.AiAdvisorSuggestion
import com.example.core.model.AppNotification
import com.example.core.model.BlogItem
import com.example.core.model.CommentItem
import com.example.core.model.CostItem
import com.example.core.model.DistrictRankingItem
import com.example.core.model.NotificationType
import com.example.core.model.PostAuthor
import com.example.core.model.SourcingIdea
import com.example.core.model.UserPoster

/**
 * As a Kotlin object this has exactly one instance, and its property initializers run once, during
 * class initialization on first access. The JVM performs that initialization under a lock, so
 * concurrent first callers all see the same fully built lists. All five lists are allocated
 * together at that moment, even if only one is ever read. Every value is a literal and nothing
 * checks consistency. Counts, display strings and repeated author fields therefore stay in step
 * only if they are edited together by hand.
 */
object SampleData {
    /**
     * Eight sourcing ideas, listed in descending order of their date strings. Each entry sets _id
     * and id to the same value, so both must be changed together. Prices and shipping costs each
     * come as a numeric min and max pair plus a display string written by hand with Bengali digits
     * and a currency sign. For example, the first entry pairs 800.0 and 2500.0 with its own
     * formatted range, and nothing here derives one from the other. commentsCount is a literal as
     * well: it is 380 on the first entry, while that entry's comments list holds two items. Only
     * the first three set supplierPhone, supplierWhatsApp and comments; the others fall back on
     * constructor defaults.
     */
    private val sampleIdeas = listOf(
        SourcingIdea(
            _id = "6ad19b3036e9fd0f0a6d150d",
            id = "6ad19b3036e9fd0f0a6d150d",
            title = "শেখেরচর বাবুর হাট প্লাজা",
            category = "fashion",
            district = "নরসিংদী",
            division = "ঢাকা",
            upazilaOrArea = "শেখেরচর",
            exactLocation = "শেখেরচর বাবুর হাট প্লাজা, নরসিংদী সদর",
            wholesalePrice = 800.0,
            wholesalePriceMax = 2500.0,
            wholesalePriceText = "৳৮০০ - ২,৫০০",
            retailPrice = 1600.0,
            retailPriceMax = 3500.0,
            retailPriceText = "৳১৬০০ - ৩,৫০০",
            unit = "প্রতি পিস",
            profitPotential = "high",
            description = "দেশের বৃহত্তম থান কাপড় ও তৈরি পোশাকের পাইকারি হাট। প্রতি বৃহস্পতি ও শুক্রবার বিশাল হাট বসে। দেশি সুতি শাড়ি, থ্রি-পিস, লুঙ্গি ও বিছানার চাদর সবচেয়ে কম মূল্যে সরাসরি তাঁতিদের কাছ থেকে পাওয়া যায়।",
            imageUrl = "https://images.unsplash.com/photo-1558769132-cb1aea458c5e?w=800&q=80",
            postedBy = UserPoster(
                name = "Tanvir Alam",
                role = "Verified Trader",
                isVerifiedUser = true,
                avatarUrl = "https://images.unsplash.com/photo-1534528741775-53994a69daeb?w=200&q=80",
                avatar = "https://images.unsplash.com/photo-1534528741775-53994a69daeb?w=200&q=80"
            ),
            views = 34,
            likes = 1,
            commentsCount = 380,
            status = "approved",
            supplierPhone = "01700-000000",
            supplierWhatsApp = "8801700000000",
            comments = listOf(
                CommentItem(authorName = "রফিকুল ইসলাম", content = "বাবুরহাটের কোন গলিতে সেরা সুতি শাড়ি পাওয়া যাবে?", image = "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?w=200&q=80"),
                CommentItem(authorName = "Tanvir Alam", content = "৪ নম্বর গেট দিয়ে ঢুকে ২য় তলার তাঁতি মার্কেটে যাবেন।", image = "https://images.unsplash.com/photo-1534528741775-53994a69daeb?w=200&q=80")
            ),
            createdAt = "২০২৬-১০-১৫"
        ),
        SourcingIdea(
            _id = "6ace58c5b478df77e35eb956",
            id = "6ace58c5b478df77e35eb956",
            title = "থ্রি-পিস (ইসলামপুর পাইকারি মোকাম)",
            category = "fashion",
            district = "ঢাকা",
            division = "ঢাকা",
            upazilaOrArea = "ইসলামপুর",
            exactLocation = "জাহানারা গার্ডেন মার্কেট ও লায়ন সিনেমা গলি, ইসলামপুর",
            wholesalePrice = 600.0,
            wholesalePriceMax = 3000.0,
            wholesalePriceText = "৳৬০০ - ৩,০০০",
            retailPrice = 1200.0,
            retailPriceMax = 5000.0,
            retailPriceText = "৳১২০০ - ৫,০০০",
            unit = "প্রতি পিস",
            profitPotential = "high",
            description = "ইসলামপুর বাংলাদেশের কাপড়ের মূল কেন্দ্র। সুতি, জর্জেট, লিনেন ও বুটিক থ্রি-পিস সরাসরি কারখানা দর বা আমদানিকারকদের কাছ থেকে সংগ্রহ করা যায়। অনলাইনে বা পাড়ায় বুটিক শপ পরিচালনার জন্য আদর্শ।",
            imageUrl = "https://images.unsplash.com/photo-1610030469983-98e550d6193c?w=800&q=80",
            postedBy = UserPoster(
                name = "Shajida",
                role = "Boutique Owner",
                isVerifiedUser = true,
                avatarUrl = "https://images.unsplash.com/photo-1544005313-94ddf0286df2?w=200&q=80",
                avatar = "https://images.unsplash.com/photo-1544005313-94ddf0286df2?w=200&q=80"
            ),
            views = 48,
            likes = 0,
            commentsCount = 520,
            status = "approved",
            supplierPhone = "01712-345678",
            supplierWhatsApp = "8801712345678",
            comments = listOf(
                CommentItem(authorName = "মারিয়া সুলতানা", content = "অনলাইন বিজনেসের জন্য মিনিমাম কত পিস নিতে হয়?", image = "https://images.unsplash.com/photo-1573496359142-b8d87734a5a2?w=200&q=80"),
                CommentItem(authorName = "Shajida", content = "সাধারণত ১ বান্ডিল (৪ পিস কালার সেট) নিলেই পাইকারি রেট দেয়।", image = "https://images.unsplash.com/photo-1544005313-94ddf0286df2?w=200&q=80")
            ),
            createdAt = "২০২৬-১০-১৪"
        ),
        SourcingIdea(
            _id = "6ace3bc3e2cc8bd8410f4aa6",
            id = "6ace3bc3e2cc8bd8410f4aa6",
            title = "আলু (ডায়মন্ড/কার্ডিনাল কোল্ড স্টোরেজ গেট)",
            category = "agriculture",
            district = "মুন্সিগঞ্জ",
            division = "ঢাকা",
            upazilaOrArea = "মুক্তারপুর",
            exactLocation = "মুক্তারপুর কোল্ড স্টোরেজ গেট, মুন্সিগঞ্জ সদর",
            wholesalePrice = 8.0,
            wholesalePriceMax = 15.0,
            wholesalePriceText = "৳৮ - ১৫",
            retailPrice = 25.0,
            retailPriceMax = 30.0,
            retailPriceText = "৳২৫ - ৩০",
            unit = "প্রতি কেজি",
            profitPotential = "medium",
            description = "মুন্সিগঞ্জের মুক্তারপুর এলাকায় ৫০টির বেশি কোল্ড স্টোরেজ রয়েছে। সরাসরি গেট থেকে ডায়মন্ড ও কার্ডিনাল জাতের আলু পাইকারি দরে ৫০ কেজির বস্তা হিসেবে কেনা যায়। ঢাকায় এনে আড়তে বা খুচরা বাজারে ভালো লাভ সম্ভব।",
            imageUrl = "https://images.unsplash.com/photo-1518977676601-b53f82aba655?w=800&q=80",
            postedBy = UserPoster(
                name = "ব্যবসা বন্ধু",
                role = "Agro Specialist",
                isVerifiedUser = true,
                avatarUrl = "https://images.unsplash.com/photo-1506794778202-cad84cf45f1d?w=200&q=80",
                avatar = "https://images.unsplash.com/photo-1506794778202-cad84cf45f1d?w=200&q=80"
            ),
            views = 29,
            likes = 2,
            commentsCount = 310,
            status = "approved",
            supplierPhone = "01819-876543",
            supplierWhatsApp = "8801819876543",
            comments = listOf(
                CommentItem(authorName = "কামাল হোসেন", content = "পরিবহন খরচ গড়ে প্রতি কেজিতে কত পড়ে?", image = "https://images.unsplash.com/photo-1500648767791-00dcc994a43e?w=200&q=80"),
                CommentItem(authorName = "ব্যবসা বন্ধু", content = "কাভার্ড ভ্যানে ঢাকায় আনতে কেজিতে ১.৫ থেকে ২ টাকা খরচ হয়।", image = "https://images.unsplash.com/photo-1506794778202-cad84cf45f1d?w=200&q=80")
            ),
            createdAt = "২০২৬-১০-১৩"
        ),
        SourcingIdea(
            _id = "6ace386956ca5829d1e26233",
            id = "6ace386956ca5829d1e26233",
            title = "কাঁঠাল (সিজনাল পাইকারি আড়ত)",
            category = "agriculture",
            district = "গাজীপুর",
            division = "ঢাকা",
            upazilaOrArea = "কাপাসিয়া",
            exactLocation = "কাপাসিয়া বাজার ও মাওনা চৌরাস্তা ফল আড়ত",
            wholesalePrice = 50.0,
            wholesalePriceMax = 120.0,
            wholesalePriceText = "৳৫০ - ১২০",
            retailPrice = 150.0,
            retailPriceMax = 250.0,
            retailPriceText = "৳১৫০ - ২৫০",
            unit = "প্রতি পিস",
            profitPotential = "medium",
            description = "ভাওয়াল গড়ের সুমিষ্ট লাল কাঁঠাল কাপাসিয়া আড়তে ভোর ৫টা থেকে সকাল ৯টা পর্যন্ত কৃষকরা সরাসরি বিক্রি করেন। সাইজভেদে বড় কাঁঠাল ৮০-১০০ টাকায় কিনে ঢাকা ও চট্টগ্রামের খুচরা বাজারে ২০০-২৫০ টাকায় বিক্রি হয়।",
            imageUrl = "https://images.unsplash.com/photo-1596701062351-8c2c14d1fdd0?w=800&q=80",
            postedBy = UserPoster(
                name = "গাজীপুর এগ্রো",
                role = "Farmer",
                isVerifiedUser = true,
                avatarUrl = "https://images.unsplash.com/photo-1522075469751-3a6694fb2f61?w=200&q=80",
                avatar = "https://images.unsplash.com/photo-1522075469751-3a6694fb2f61?w=200&q=80"
            ),
            views = 22,
            likes = 0,
            commentsCount = 260,
            status = "approved",
            createdAt = "২০২৬-১০-১২"
        ),
        SourcingIdea(
            _id = "6ace345d0164450a7568a5d6",
            id = "6ace345d0164450a7568a5d6",
            title = "লক্ষ্মীপুরের দেশি সুপারি (কাঁচা ও শুকনা)",
            category = "agriculture",
            district = "লক্ষ্মীপুর",
            division = "চট্টগ্রাম",
            upazilaOrArea = "রায়পুর",
            exactLocation = "রায়পুর বাসস্ট্যান্ড সংলগ্ন সুপারি মোকাম",
            wholesalePrice = 300.0,
            wholesalePriceMax = 500.0,
            wholesalePriceText = "৳৩০০ - ৫০০",
            retailPrice = 800.0,
            retailPriceMax = 1200.0,
            retailPriceText = "৳৮০০ - ১,২০০",
            unit = "প্রতি কুড়ি (২০টি)",
            profitPotential = "high",
            description = "দেশের সুপারি উৎপাদনের রাজধানী খ্যাত রায়পুর। স্থানীয় মোকাম থেকে সরাসরি চাষীদের কাছ থেকে শুকনা বা কাঁচা ভেজা সুপারি সংগ্রহ করে মজুদ রাখলে বা উত্তরবঙ্গের মোকামে পাঠালে দারুণ মুনাফা হয়।",
            imageUrl = "https://images.unsplash.com/photo-1546069901-ba9599a7e63c?w=800&q=80",
            postedBy = UserPoster(
                name = "জহিরুল ইসলাম",
                role = "Local Sourcing Agent",
                isVerifiedUser = true,
                avatarUrl = "https://images.unsplash.com/photo-1472099645785-5658abf4ff4e?w=200&q=80",
                avatar = "https://images.unsplash.com/photo-1472099645785-5658abf4ff4e?w=200&q=80"
            ),
            views = 31,
            likes = 1,
            commentsCount = 410,
            status = "approved",
            createdAt = "২০২৬-১০-১০"
        ),
        SourcingIdea(
            _id = "6ace345219b4340a2f0cc275",
            id = "6ace345219b4340a2f0cc275",
            title = "মধুপুরের থাই ও দেশি পেয়ারা",
            category = "food",
            district = "টাঙ্গাইল",
            division = "ঢাকা",
            upazilaOrArea = "মধুপুর",
            exactLocation = "মধুপুর গারো বাজার ও রসুলপুর মোড়",
            wholesalePrice = 12.0,
            wholesalePriceMax = 20.0,
            wholesalePriceText = "৳১২ - ২০",
            retailPrice = 45.0,
            retailPriceMax = 60.0,
            retailPriceText = "৳৪৫ - ৬০",
            unit = "প্রতি কেজি",
            profitPotential = "medium",
            description = "মিষ্টি ও মুচমুচে থাই পেয়ারা চাষী থেকে সরাসরি পাইকারি কেনা যায়। ক্রাফট পেপারে মোড়ানো ফ্রেশ পেয়ারা পিকআপ ভ্যানে ঢাকায় এনে সুপারশপ বা ফল ব্যবসায়ীদের সরবরাহ করলে নগদ টাকা পাওয়া যায়।",
            imageUrl = "https://images.unsplash.com/photo-1536511135899-738980838634?w=800&q=80",
            postedBy = UserPoster(
                name = "মধুপুর ফার্মার্স",
                role = "Orchard Owner",
                isVerifiedUser = true,
                avatarUrl = "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde?w=200&q=80",
                avatar = "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde?w=200&q=80"
            ),
            views = 19,
            likes = 0,
            commentsCount = 295,
            status = "approved",
            createdAt = "২০২৬-১০-০৯"
        ),
        SourcingIdea(
            _id = "6acce27b6df90ff96014fbda",
            id = "6acce27b6df90ff96014fbda",
            title = "চকবাজার পাইকারি প্লাস্টিক ও ক্রোকারিজ",
            category = "wholesale_hub",
            district = "ঢাকা",
            division = "ঢাকা",
            upazilaOrArea = "চকবাজার",
            exactLocation = "চকবাজার মোড় ও ইমামগঞ্জ, পুরান ঢাকা",
            wholesalePrice = 20.0,
            wholesalePriceMax = 150.0,
            wholesalePriceText = "৳২০ - ১৫০",
            retailPrice = 50.0,
            retailPriceMax = 350.0,
            retailPriceText = "৳৫০ - ৩৫০",
            unit = "প্রতি পিস",
            profitPotential = "high",
            description = "ঘরোয়া প্লাস্টিক সামগ্রী, কিচেনওয়্যার, খেলনা ও স্টেশনারির সর্ববৃহৎ মোকাম। মাত্র ১০-২০ হাজার টাকা পুঁজিতে যে কেউ গ্রামে বা মফস্বলে ভ্যারাইটিজ ব্যবসা শুরু করতে পারেন।",
            imageUrl = "https://images.unsplash.com/photo-1581783342308-f792dbdd27c5?w=800&q=80",
            postedBy = UserPoster(
                name = "পুরান ঢাকা ট্রেডার্স",
                role = "Wholesaler",
                isVerifiedUser = true,
                avatarUrl = "https://images.unsplash.com/photo-1519085360753-af0119f7cbe7?w=200&q=80",
                avatar = "https://images.unsplash.com/photo-1519085360753-af0119f7cbe7?w=200&q=80"
            ),
            views = 56,
            likes = 2,
            commentsCount = 670,
            status = "approved",
            createdAt = "২০২৬-১০-০৮"
        ),
        SourcingIdea(
            _id = "6ad25dbba9fe409b11cf441e",
            id = "6ad25dbba9fe409b11cf441e",
            title = "বগুড়ার মহাস্থানগড় ও শিবগঞ্জের কাঁচামরিচ ও সবজি মোকাম",
            category = "agriculture",
            district = "বগুড়া",
            division = "রাজশাহী",
            upazilaOrArea = "মহাস্থানগড়",
            exactLocation = "মহাস্থানগড় সবজি আড়ত, বগুড়া-রংপুর মহাসড়ক",
            wholesalePrice = 30.0,
            wholesalePriceMax = 50.0,
            wholesalePriceText = "৳৩০ - ৫০",
            retailPrice = 80.0,
            retailPriceMax = 120.0,
            retailPriceText = "৳৮০ - ১২০",
            unit = "প্রতি কেজি",
            profitPotential = "high",
            description = "উত্তরবঙ্গের সবচেয়ে বড় পাইকারি কাঁচাবাজার। প্রতিদিন ভোরে শত শত ট্রাক কাঁচামরিচ, ফুলকপি, বাঁধাকপি ও বেগুন দেশের বিভিন্ন প্রান্তে রওয়ানা হয়। সরাসরি কৃষকদের কাছ থেকে সেরা মূল্যে পণ্য সংগ্রহ করা যায়।",
            imageUrl = "https://images.unsplash.com/photo-1592924357228-91a4daadcfea?w=800&q=80",
            postedBy = UserPoster(
                name = "বগুড়া এগ্রো হাব",
                role = "Commission Agent",
                isVerifiedUser = true,
                avatarUrl = "https://images.unsplash.com/photo-1580489944761-15a19d654956?w=200&q=80",
                avatar = "https://images.unsplash.com/photo-1580489944761-15a19d654956?w=200&q=80"
            ),
            views = 42,
            likes = 1,
            commentsCount = 490,
            status = "approved",
            createdAt = "২০২৬-১০-০৭"
        )
    )

    /**
     * Eight blog posts, newest date string first, with the last two sharing one date. slug and
     * customSlug hold the same ASCII hyphenated text in every entry. rawContent is Markdown-style
     * text built with escaped newlines, hash headings, hyphen bullets and double-asterisk bold, so
     * whatever displays it must interpret that markup itself. Author data appears twice: once in
     * authorObj and again in the flat authorName, authorAvatar and authorTitle fields, with
     * identical values, so both copies need updating together. readingTime is an Int kept
     * beside a hand-written readTime label. isPinned is true only on the first two posts. The
     * first and fourth posts share an exact category string, as do the second and sixth.
     */
    private val sampleBlogs = listOf(
        BlogItem(
            _id = "6acba16560c47c48fcd5d994",
            id = "6acba16560c47c48fcd5d994",
            slug = "how-to-talk-to-first-supplier",
            customSlug = "how-to-talk-to-first-supplier",
            title = "প্রথম সাপ্লাইয়ার-এর সঙ্গে কীভাবে কথা বলবেন।",
            category = "রোডম্যাপ ও প্ল্যানিং",
            excerpt = "ভালো সাপ্লাইয়ার ব্যবসার একটি গুরুত্বপূর্ণ স্তম্ভ। তাই শুরুতেই সম্পর্ক, শর্ত এবং যোগাযোগের নিয়মগুলো পরিষ্কার করুন।",
            rawContent = "# প্রথম সাপ্লাইয়ার-এর সঙ্গে কীভাবে কথা বলবেন\n\nনতুন উদ্যোক্তা হিসেবে পাইকারি মোকামে গিয়ে দরদাম করা এবং সাপ্লায়ারের আস্থা অর্জন করা অনেক সময় কঠিন মনে হতে পারে। সঠিক কৌশল জানলে আপনি সহজেই সেরা রেট পেতে পারেন।\n\n### ১. নিজের পরিচয় স্পষ্ট রাখুন\nকখনই বলবেন না আপনি একদম নতুন বা পরীক্ষামূলকভাবে ১-২ পিস দেখতে এসেছেন। বলুন, \"আমি নিয়মিত পণ্যের জন্য সোর্সিং করছি, রেট ভালো পেলে প্রতি সপ্তাহে চালান নেব।\"\n\n### ২. বাজারের গড় পাইকারি দর আগেই জেনে যান\nমোকামে যাওয়ার আগে আমাদের অ্যাপের আইডিয়া তালিকা থেকে পাইকারি দর ও মার্জিন দেখে নিন। এতে সাপ্লায়ার বুঝতে পারবেন আপনি বাজার সম্পর্কে ওয়াকিবহাল।\n\n### ৩. কোয়ালিটি যাচাই ও রিটার্ন পলিসি\n- ত্রুটিযুক্ত (Defective) মাল বের হলে বদল দেওয়ার নিয়ম কী?\n- লট বা বান্ডিল কেনার পর ভেতরে ছেঁড়াফাটা থাকলে কী ব্যবস্থা?\n\n### ৪. পেমেন্ট শর্তাবলি\nপ্রথম দিকে সবসময় নগদে বা ডেলিভারি পেমেন্টে লেনদেন করুন। ৩-৪টি সফল অর্ডারের পর ক্রেডিট বা বাকির সুবিধা আলোচনা করুন।",
            coverImage = "https://images.unsplash.com/photo-1556742049-0a67e5572263?w=800&q=80",
            readingTime = 4,
            readTime = "৪ মিনিট",
            authorObj = PostAuthor(
                name = "BizIdeaZone Editor",
                avatar = "https://images.unsplash.com/photo-1519085360753-af0119f7cbe7?w=200&q=80",
                role = "সিনিয়র গবেষক"
            ),
            authorName = "BizIdeaZone Editor",
            authorAvatar = "https://images.unsplash.com/photo-1519085360753-af0119f7cbe7?w=200&q=80",
            authorTitle = "সিনিয়র গবেষক",
            isPinned = true,
            views = 89,
            commentsCount = 1,
            createdAt = "২০২৬-১০-১৫"
        ),
        BlogItem(
            _id = "6acb273a4b55efcb892d6079",
            id = "6acb273a4b55efcb892d6079",
            slug = "avoid-fake-suppliers",
            customSlug = "avoid-fake-suppliers",
            title = "ভুয়া সরবরাহকারী চেনার উপায়: পণ্য কেনার আগে যা যাচাই করবেন।",
            category = "সতর্কতা ও মোকাম গাইড",
            excerpt = "অনলাইনে ও মোকামে অনেক সময় দালাল বা ভুয়া সরবরাহকারীর খপ্পরে পড়তে হয়। নিরাপদে সোর্সিংয়ের ৫টি মূল নিয়ম জানুন।",
            rawContent = "# ভুয়া সরবরাহকারী চেনার উপায়\n\nপাইকারি সোর্সিংয়ে প্রতারণা এড়াতে এই ৫টি পদক্ষেপ অবশ্যই অনুসরণ করুন:\n১. কুরিয়ার কন্ডিশনে অগ্রিম পুরো টাকা পাঠাবেন না। কেবল ডেলিভারি চার্জ অগ্রিম দিন।\n২. সরাসরি মোকামে গিয়ে মেমো ও ট্রেড লাইসেন্স বা দোকানের সাইনবোর্ড দেখুন।\n৩. বাজারের চেয়ে অবাস্তব কম দর দিলে সতর্ক হোন।\n৪. অন্যান্য ক্রেতা বা আড়তের দোকানদারদের কাছে দোকানটির সুনাম যাচাই করুন।",
            coverImage = "https://images.unsplash.com/photo-1454165804606-c3d57bc86b40?w=800&q=80",
            readingTime = 5,
            readTime = "৫ মিনিট",
            authorObj = PostAuthor(
                name = "মার্কেট গবেষক",
                avatar = "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?w=200&q=80",
                role = "ইনভেস্টিগেশন টিম"
            ),
            authorName = "মার্কেট গবেষক",
            authorAvatar = "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?w=200&q=80",
            authorTitle = "ইনভেস্টিগেশন টিম",
            isPinned = true,
            views = 64,
            commentsCount = 2,
            createdAt = "২০২৬-১০-১৪"
        ),
        BlogItem(
            _id = "6acb1ed47b92d5cf8f83bf6b",
            id = "6acb1ed47b92d5cf8f83bf6b",
            slug = "student-business-guide",
            customSlug = "student-business-guide",
            title = "স্টুডেন্ট অবস্থায়, পড়াশোনার পাশাপাশি কীভাবে ব্যবসা পরিচালনা করবেন?",
            category = "উদ্যোক্তা ক্যারিয়ার",
            excerpt = "পড়াশোনার ক্ষতি না করে ৫ থেকে ১০ হাজার টাকায় নিজস্ব অনলাইন বা ক্যাম্পাসে ছোট উদ্যোগ গড়ার রূপরেখা।",
            rawContent = "# স্টুডেন্ট অবস্থায় ব্যবসার কৌশল\n\nশিক্ষার্থী অবস্থায় ব্যবসা শুরু করার সুবিধা হলো ঝুঁকি কম এবং নতুন জিনিস শেখার সুযোগ বেশি।\n\n- এমন পণ্য বেছে নিন যার জন্য প্রতিদিন দোকান খুলে বসতে হয় না (যেমন: মধু, ঘি, ড্রাই ফ্রুটস, টি-শার্ট)।\n- ক্যাম্পাস ও সোশ্যাল মিডিয়াকে প্রাথমিক মার্কেট হিসেবে ব্যবহার করুন।\n- ক্লাসের ফাঁকে বা সন্ধ্যায় নির্দিষ্ট সময় ডেলিভারি ও প্যাকেজিংয়ের জন্য বরাদ্দ রাখুন।",
            coverImage = "https://images.unsplash.com/photo-1522202176988-66273c2fd55f?w=800&q=80",
            readingTime = 4,
            readTime = "৪ মিনিট",
            authorObj = PostAuthor(
                name = "তরুণ উদ্যোক্তা টিম",
                avatar = "https://images.unsplash.com/photo-1534528741775-53994a69daeb?w=200&q=80",
                role = "ক্যাম্পাস কো-অর্ডিনেটর"
            ),
            authorName = "তরুণ উদ্যোক্তা টিম",
            authorAvatar = "https://images.unsplash.com/photo-1534528741775-53994a69daeb?w=200&q=80",
            authorTitle = "ক্যাম্পাস কো-অর্ডিনেটর",
            isPinned = false,
            views = 47,
            commentsCount = 0,
            createdAt = "২০২৬-১০-১৩"
        ),
        BlogItem(
            _id = "6ac9aa82e7b07d8e1c6fc94c",
            id = "6ac9aa82e7b07d8e1c6fc94c",
            slug = "how-to-do-market-research",
            customSlug = "how-to-do-market-research",
            title = "ব্যবসা শুরু করার আগে বাজার গবেষণা কীভাবে করবেন ?",
            category = "রোডম্যাপ ও প্ল্যানিং",
            excerpt = "যেকোনো পণ্য বা সেবা নিয়ে নামার আগে আপনার এলাকার ক্রেতাদের চাহিদা, প্রতিযোগী ও দামের সঠিক বিশ্লেষণ করার সহজ পদ্ধতি।",
            rawContent = "# ব্যবসা শুরু করার আগে বাজার গবেষণা কীভাবে করবেন?\n\nঅনেক নতুন উদ্যোক্তা বাজার যাচাই না করেই একসাথে অনেক টাকার মাল তুলে ফেলেন। সফল হতে হলে শুরুতে এই ৪টি ধাপে বাজার যাচাই করুন:\n\n১. **গ্রাহকের সমস্যা ও চাহিদা চিহ্নিত করুন:** আপনার এলাকায় কোন পণ্যটি সহজে পাওয়া যায় না বা দাম বেশি রাখা হয় তা খুঁজে বের করুন।\n২. **প্রতিযোগীদের পর্যবেক্ষণ:** আশেপাশের অন্তত ৫টি দোকান বা অনলাইন পেইজে ওই পণ্যের খুচরা দাম ও মান কেমন তা নোট করুন।\n৩. **ছোট লটে টেস্ট মার্কেটিং:** শুরুতেই পুরো পুঁজি বিনিয়োগ না করে ২০% পুঁজি দিয়ে স্যাম্পল এনে ক্রেতাদের সাড়া দেখুন।\n৪. **লাভের মার্জিন ও পরিবহন খরচ হিসাব:** পাইকারি দাম, গাড়িভাড়া ও প্যাকেজিং খরচ যোগ করার পর অন্তত ২৫-৩০% মার্জিন থাকে কি না নিশ্চিত হোন।",
            coverImage = "https://images.unsplash.com/photo-1460925895917-afdab827c52f?w=800&q=80",
            readingTime = 5,
            readTime = "৫ মিনিট",
            authorObj = PostAuthor(
                name = "রাশেদুল ইসলাম",
                avatar = "https://images.unsplash.com/photo-1506794778202-cad84cf45f1d?w=200&q=80",
                role = "বিজনেস কনসালট্যান্ট"
            ),
            authorName = "রাশেদুল ইসলাম",
            authorAvatar = "https://images.unsplash.com/photo-1506794778202-cad84cf45f1d?w=200&q=80",
            authorTitle = "বিজনেস কনসালট্যান্ট",
            isPinned = false,
            views = 38,
            commentsCount = 0,
            createdAt = "২০২৬-১০-১২"
        ),
        BlogItem(
            _id = "6ac9a8dbe7b07d8e1c6fc94b",
            id = "6ac9a8dbe7b07d8e1c6fc94b",
            slug = "separate-business-and-personal-money",
            customSlug = "separate-business-and-personal-money",
            title = "ব্যবসার টাকা ও ব্যক্তিগত টাকা আলাদা রাখবেন কেন?",
            category = "আর্থিক ব্যবস্থাপনা",
            excerpt = "ক্ষুদ্র ও মাঝারি উদ্যোক্তাদের ব্যবসা বন্ধ হওয়ার অন্যতম প্রধান কারণ হলো ক্যাশবক্সের টাকা ব্যক্তিগত খরচে মিশিয়ে ফেলা।",
            rawContent = "# ব্যবসার টাকা ও ব্যক্তিগত টাকা আলাদা রাখবেন কেন?\n\nনতুন ব্যবসায়ীরা প্রায়ই দোকানের বিক্রির টাকা থেকে সংসারের বাজার বা ব্যক্তিগত খরচ করে ফেলেন। মাস শেষে দেখা যায় লাভ তো দূরের কথা, পরের লটে মাল তোলার আসল পুঁজিও নেই!\n\n### করণীয়:\n- ব্যবসার জন্য আলাদা একটি বিকাশ/নগদ অ্যাকাউন্ট বা ব্যাংক অ্যাকাউন্ট ব্যবহার করুন।\n- নিজের শ্রমের বিনিময়ে ব্যবসা থেকে প্রতি মাসে একটি নির্দিষ্ট অংকের বেতন বা সম্মানী নির্ধারণ করুন।\n- প্রতিদিনের বেচাকেনা, পরিবহন ও খুচরা খরচ একটি ক্যাশবুকে লিখে রাখুন।",
            coverImage = "https://images.unsplash.com/photo-1554224155-6726b3ff858f?w=800&q=80",
            readingTime = 4,
            readTime = "৪ মিনিট",
            authorObj = PostAuthor(
                name = "মাহমুদুল হাসান",
                avatar = "https://images.unsplash.com/photo-1500648767791-00dcc994a43e?w=200&q=80",
                role = "ফাইন্যান্সিয়াল অ্যানালিস্ট"
            ),
            authorName = "মাহমুদুল হাসান",
            authorAvatar = "https://images.unsplash.com/photo-1500648767791-00dcc994a43e?w=200&q=80",
            authorTitle = "ফাইন্যান্সিয়াল অ্যানালিস্ট",
            isPinned = false,
            views = 41,
            commentsCount = 0,
            createdAt = "২০২৬-১০-১১"
        ),
        BlogItem(
            _id = "6ac98d52e73f5f74a9ebc9a2",
            id = "6ac98d52e73f5f74a9ebc9a2",
            slug = "wholesale-buying-guideline",
            customSlug = "wholesale-buying-guideline",
            title = "নতুন উদ্যোক্তাদের জন্য পাইকারি কেনাকাটার গাইডলাইন।",
            category = "সতর্কতা ও মোকাম গাইড",
            excerpt = "চকবাজার, ইসলামপুর, বাবুরহাট বা আড়ত থেকে প্রথমবার পাইকারি পণ্য কেনার সময় যেসব কৌশল মেনে চললে ঠকবেন না।",
            rawContent = "# নতুন উদ্যোক্তাদের জন্য পাইকারি কেনাকাটার গাইডলাইন\n\nপাইকারি বাজারের নিয়ম খুচরা বাজারের চেয়ে সম্পূর্ণ আলাদা। মোকামে যাওয়ার আগে নিচের বিষয়গুলো মাথায় রাখুন:\n\n১. **সকাল সকাল মোকামে পৌঁছান:** পাইকারি আড়ত ও হাটগুলোতে মূল বেচাকেনা সকাল ৭টা থেকে দুপুর ১২টার মধ্যে সবচেয়ে ভালো হয়।\n২. **প্রথম দোকানেই কিনবেন না:** অন্তত ৫-৭টি বড় গদি বা আড়ত ঘুরে পণ্যের কোয়ালিটি এবং রেট যাচাই করুন।\n৩. **বান্ডিল বা কার্টন খুলে চেক করুন:** উপরে ভালো মাল রেখে নিচে ডিফেক্টিভ মাল দেওয়া হয়েছে কি না তা ডেলিভারির সময় মিলিয়ে নিন।\n৪. **পাকা মেমো ও ট্রান্সপোর্ট স্লিপ নিন:** সবসময় দোকানের নাম ও মোবাইল নম্বরসহ মেমো সংগ্রহে রাখুন।",
            coverImage = "https://images.unsplash.com/photo-1586528116311-ad8dd3c8310d?w=800&q=80",
            readingTime = 5,
            readTime = "৫ মিনিট",
            authorObj = PostAuthor(
                name = "সোর্সিং ডেস্ক",
                avatar = "https://images.unsplash.com/photo-1522075469751-3a6694fb2f61?w=200&q=80",
                role = "মোকাম স্পেশালিস্ট"
            ),
            authorName = "সোর্সিং ডেস্ক",
            authorAvatar = "https://images.unsplash.com/photo-1522075469751-3a6694fb2f61?w=200&q=80",
            authorTitle = "মোকাম স্পেশালিস্ট",
            isPinned = false,
            views = 55,
            commentsCount = 0,
            createdAt = "২০২৬-১০-১০"
        ),
        BlogItem(
            _id = "6ac9218d44ba2b98d681e513",
            id = "6ac9218d44ba2b98d681e513",
            slug = "ai-for-business-planning",
            customSlug = "ai-for-business-planning",
            title = "কৃত্রিম বুদ্ধিমত্তার সাহায্যে ব্যবসার পরিকল্পনা তৈরি করবেন যেভাবে।",
            category = "এআই ও প্রযুক্তি",
            excerpt = "আমাদের প্ল্যাটফর্মের এআই পরামর্শক ব্যবহার করে কীভাবে বাজেট অনুযায়ী নিখুঁত খরচ ও লাভের হিসাব বের করবেন।",
            rawContent = "# কৃত্রিম বুদ্ধিমত্তার সাহায্যে ব্যবসার পরিকল্পনা তৈরি করবেন যেভাবে\n\nপ্রযুক্তির সঠিক ব্যবহারে সময় ও পুঁজি বাঁচে। আমাদের এআই অ্যাডভাইজার আপনার বাজেট, জেলা এবং স্থানীয় চাহিদার সাথে সামঞ্জস্য রেখে বাস্তবমুখী আইডিয়া প্রদান করে।\n\n১. ব্যবসার ধারণা খুঁজুন: আপনার পুঁজি, দক্ষতা ও এলাকার চাহিদা উল্লেখ করে সম্ভাব্য ব্যবসার তালিকা তৈরি করুন।\n২. প্রাথমিক বাজেট তৈরি করুন: পণ্য কেনা, পরিবহন, প্যাকেজিং ও প্রচারের সম্ভাব্য তালিকা তৈরি করুন।\n৩. বিক্রির পরিকল্পনা সাজান: ফেসবুক, নিজস্ব ওয়েবসাইট কিংবা স্থানীয় বাজারের মাধ্যমে বিক্রির কৌশল ঠিক করুন।",
            coverImage = "https://images.unsplash.com/photo-1618005182384-a83a8bd57fbe?w=800&q=80",
            readingTime = 6,
            readTime = "৬ মিনিট",
            authorObj = PostAuthor(
                name = "আরিফ রহমান",
                avatar = "https://images.unsplash.com/photo-1472099645785-5658abf4ff4e?w=200&q=80",
                role = "টেক আর্কিটেক্ট, Acme Labs"
            ),
            authorName = "আরিফ রহমান",
            authorAvatar = "https://images.unsplash.com/photo-1472099645785-5658abf4ff4e?w=200&q=80",
            authorTitle = "টেক আর্কিটেক্ট, Acme Labs",
            isPinned = false,
            views = 52,
            commentsCount = 0,
            createdAt = "২০২৬-১০-০৯"
        ),
        BlogItem(
            _id = "6ac9218d44ba2b98d681e514",
            id = "6ac9218d44ba2b98d681e514",
            slug = "verify-wholesale-product-info",
            customSlug = "verify-wholesale-product-info",
            title = "বিজনেস আইডিয়া জোন থেকে পাওয়া পাইকারি পণ্যের তথ্য কীভাবে যাচাই করবেন?",
            category = "কমিউনিটি ও ভেরিফিকেশন",
            excerpt = "আমাদের প্ল্যাটফর্মে কমিউনিটির সাধারণ সদস্যরাও বিভিন্ন এলাকার সোর্সিং তথ্য শেয়ার করেন। ভেরিফায়েড ব্যাজ, রেটিং ও কমেন্ট দেখে সঠিক তথ্য ফিল্টার করার উপায়।",
            rawContent = "# বিজনেস আইডিয়া জোন থেকে পাওয়া পাইকারি পণ্যের তথ্য কীভাবে যাচাই করবেন?\n\nনতুন উদ্যোক্তাদের জন্য সঠিক পাইকারি বাজার, নির্ভরযোগ্য সরবরাহকারী ও পণ্যের বর্তমান দাম জানা অত্যন্ত গুরুত্বপূর্ণ। অন্যের দেওয়া তথ্য যাচাই না করে সরাসরি পণ্য কেনার সিদ্ধান্ত নেওয়া উচিত নয়।\n\n### তথ্য যাচাই করবেন যেভাবে:\n১. **তথ্যের তারিখ দেখুন:** পণ্যের দাম, সরবরাহকারীর ঠিকানা ও বাজারের তথ্য সাম্প্রতিক কি না নিশ্চিত হোন।\n২. **একাধিক সূত্র থেকে যাচাই করুন:** একই পণ্যের দাম অন্তত দুই–তিনজন সরবরাহকারীর কাছ থেকে জেনে তুলনা করুন।\n৩. **সরবরাহকারীর পরিচয় নিশ্চিত করুন:** ব্যবসার ঠিকানা, যোগাযোগের তথ্য ও আগের ক্রেতাদের অভিজ্ঞতা যাচাই করুন।\n৪. **পণ্যের মান পরীক্ষা করুন:** সম্ভব হলে নমুনা সংগ্রহ করে পণ্যের গুণমান, মাপ ও অন্যান্য বৈশিষ্ট্য যাচাই করুন।\n৫. **অতিরিক্ত খরচ জানুন:** পরিবহন, প্যাকেজিং, ন্যূনতম অর্ডারের পরিমাণ (MOQ) এবং পণ্য বদলের শর্ত সম্পর্কে পরিষ্কার ধারণা নিন।",
            coverImage = "https://images.unsplash.com/photo-1553877522-43269d4ea984?w=800&q=80",
            readingTime = 5,
            readTime = "৫ মিনিট",
            authorObj = PostAuthor(
                name = "Farhan Kabir",
                avatar = "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde?w=200&q=80",
                role = "Assistant Brand Manager at Acme Labs"
            ),
            authorName = "Farhan Kabir",
            authorAvatar = "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde?w=200&q=80",
            authorTitle = "Assistant Brand Manager at Acme Labs",
            isPinned = false,
            views = 29,
            commentsCount = 0,
            createdAt = "২০২৬-১০-০৯"
        )
    )

    /**
     * Three testimonials kept as plain Triple values rather than a model type, so the meaning of
     * each slot rests on position alone. The first slot is a person's name, the second a place
     * name and the third the quote. Triple's components are only first, second and third, so
     * swapping two strings still compiles and puts a name where a place belongs. Any added entry
     * must follow the same order. Each place string matches a name in the ranking table exactly;
     * for example, the second entry's place is the one ranked fifteenth in districtRankings.
     */
    private val sampleTestimonials = listOf(
        Triple("নুসরাত জাহান", "রাজশাহী", "এলাকার চাহিদা বুঝে মৌসুমি ফলের ব্যবসা শুরু করি। অ্যাপের অন্য উদ্যোক্তাদের মন্তব্য থেকে অনেক বড় ভুল এড়াতে পেরেছি।"),
        Triple("সাব্বির হোসেন", "কুষ্টিয়া", "মোবাইল এক্সেসরিজের বাজারদর তুলনা করে চকবাজার থেকে মাল কিনেছি। এখন দোকানে নিয়মিত ভালো লাভ হচ্ছে।"),
        Triple("তাসলিমা আক্তার", "সিলেট", "ঘরে বসে হস্তশিল্প নিয়ে শুরু করেছিলাম। এআই পরামর্শ থেকে বাজেট নিখুঁতভাবে ভাগ করে নেওয়ার স্পষ্ট ধারণা পেয়েছি।")
    )

    /**
     * Sixty-four ranking rows built with positional arguments: a rank from 1 to 64 in list order,
     * a place name, a second place name shared by several rows, an Int count, a short description,
     * and isTopTrending. That flag is set to true only on the first three rows and otherwise
     * left at its default. Ranks are literals, not list positions, so inserting a row means
     * renumbering every row after it. Counts never rise down the list, falling from 184 at rank 1
     * to 5 at rank 64. Ties keep distinct ranks, as with 19 at both rank 35 and rank 36. The same
     * place pairs appear in sampleIdeas as district and division; rank 6 matches the
     * first idea.
     */
    private val districtRankings = listOf(
        DistrictRankingItem(1, "ঢাকা", "ঢাকা", 184, "পোশাক, টেক্সটাইল ও প্লাস্টিক মেগা মোকাম", isTopTrending = true),
        DistrictRankingItem(2, "চট্টগ্রাম", "চট্টগ্রাম", 122, "আমদানি পণ্য, ইলেকট্রনিক্স ও শুঁটকি মোকাম", isTopTrending = true),
        DistrictRankingItem(3, "বগুড়া", "রাজশাহী", 92, "কাঁচামরিচ, সবজি ও কৃষি মোকাম", isTopTrending = true),
        DistrictRankingItem(4, "নারায়ণগঞ্জ", "ঢাকা", 88, "হোসিয়ারি, সুতা ও নিটওয়্যার পাইকারি হাব"),
        DistrictRankingItem(5, "গাজীপুর", "ঢাকা", 81, "ফলমূল, পোল্ট্রি ও ডেইরি সোর্সিং"),
        DistrictRankingItem(6, "নরসিংদী", "ঢাকা", 78, "বাবুরহাট থান কাপড় ও লুঙ্গি মোকাম"),
        DistrictRankingItem(7, "যশোর", "খুলনা", 74, "চামড়া, ফুল ও মোটর পার্টস পাইকারি"),
        DistrictRankingItem(8, "সিলেট", "সিলেট", 69, "চা, সাইট্রাস ও পর্যটন কুটির পণ্য"),
        DistrictRankingItem(9, "কুমিল্লা", "চট্টগ্রাম", 65, "খাদি কাপড় ও কৃষিপণ্য"),
        DistrictRankingItem(10, "টাঙ্গাইল", "ঢাকা", 58, "তাঁতের শাড়ি ও মধুপুর পেয়ারা/আনারস"),
        DistrictRankingItem(11, "রাজশাহী", "রাজশাহী", 55, "আম, রেশম সিল্ক ও পান মোকাম"),
        DistrictRankingItem(12, "মুন্সিগঞ্জ", "ঢাকা", 52, "কোল্ড স্টোরেজ আলু ও নদী মাছ"),
        DistrictRankingItem(13, "রংপুর", "রংপুর", 48, "তামাক, আলু ও ধান-চাল"),
        DistrictRankingItem(14, "পাবনা", "রাজশাহী", 46, "হোসিয়ারি ও ডেইরি মিল্ক হাব"),
        DistrictRankingItem(15, "কুষ্টিয়া", "খুলনা", 44, "মিনিকেট চাল ও তামাক মোকাম"),
        DistrictRankingItem(16, "লক্ষ্মীপুর", "চট্টগ্রাম", 42, "সুপারি, নারিকেল ও সয়াবিন"),
        DistrictRankingItem(17, "দিনাজপুর", "রংপুর", 41, "কাটারিভোগ চাল ও লিচু মোকাম"),
        DistrictRankingItem(18, "কক্সবাজার", "চট্টগ্রাম", 39, "লবণ, শুঁটকি ও সামুদ্রিক মাছ"),
        DistrictRankingItem(19, "ময়মনসিংহ", "ময়মনসিংহ", 38, "পুকুর মাছের পোনা ও এগ্রো"),
        DistrictRankingItem(20, "সিরাজগঞ্জ", "রাজশাহী", 36, "তাঁত শাড়ি ও লুৎফা দুগ্ধ মোকাম"),
        DistrictRankingItem(21, "ব্রাহ্মণবাড়িয়া", "চট্টগ্রাম", 34, "তালের রস ও মিষ্টি পণ্য"),
        DistrictRankingItem(22, "ফরিদপুর", "ঢাকা", 33, "পাট ও গুড় মোকাম"),
        DistrictRankingItem(23, "খুলনা", "খুলনা", 32, "হিমায়িত গলদা ও বাগদা চিংড়ি"),
        DistrictRankingItem(24, "বরিশাল", "বরিশাল", 30, "আমড়া ও নদী ইলিশ মোকাম"),
        DistrictRankingItem(25, "জামালপুর", "ময়মনসিংহ", 29, "নকশীকাঁথা ও হস্তশিল্প"),
        DistrictRankingItem(26, "চাঁপাইনবাবগঞ্জ", "রাজশাহী", 28, "আম ও কাঁসা-পিতল"),
        DistrictRankingItem(27, "সাতক্ষীরা", "খুলনা", 27, "সুন্দরবনের খাঁটি মধু ও মাছ"),
        DistrictRankingItem(28, "নাটোর", "রাজশাহী", 26, "কাঁচাগোল্লা ও রসুন মোকাম"),
        DistrictRankingItem(29, "নোয়াখালী", "চট্টগ্রাম", 25, "নারিকেল তেল ও ডাল"),
        DistrictRankingItem(30, "কিশোরগঞ্জ", "ঢাকা", 24, "হাওড় শুঁটকি ও চাল মোকাম"),
        DistrictRankingItem(31, "ফেনী", "চট্টগ্রাম", 23, "রেডিমেড গার্মেন্টস ও মশলা"),
        DistrictRankingItem(32, "চাঁদপুর", "চট্টগ্রাম", 22, "পদ্মার তাজা ইলিশ আড়ত"),
        DistrictRankingItem(33, "ঝিনাইদহ", "খুলনা", 21, "কলা ও ফুল চাষ মোকাম"),
        DistrictRankingItem(34, "চুয়াডাঙ্গা", "খুলনা", 20, "ভুট্টা ও পান মোকাম"),
        DistrictRankingItem(35, "মৌলভীবাজার", "সিলেট", 19, "চা বাগান সোর্সিং ও লেবু"),
        DistrictRankingItem(36, "হবিগঞ্জ", "সিলেট", 19, "রাবার ও পাহাড়ি ফল"),
        DistrictRankingItem(37, "সুনামগঞ্জ", "সিলেট", 18, "হাওরের তাজা মাছ ও বোরো ধান"),
        DistrictRankingItem(38, "বাগেরহাট", "খুলনা", 18, "সুপারি ও নারিকেল বাগান"),
        DistrictRankingItem(39, "পটুয়াখালী", "বরিশাল", 17, "সামুদ্রিক শুঁটকি ও তরমুজ"),
        DistrictRankingItem(40, "ভোলা", "বরিশাল", 17, "মহিষের দুধের দধি ও সুপারি"),
        DistrictRankingItem(41, "মানিকগঞ্জ", "ঢাকা", 16, "হাজারী গুড় ও সরিষার তেল"),
        DistrictRankingItem(42, "মাদারীপুর", "ঢাকা", 16, "খেজুরের পাটালি গুড় মোকাম"),
        DistrictRankingItem(43, "শেরপুর", "ময়মনসিংহ", 15, "সুগন্ধি তুলশীমালা চাল"),
        DistrictRankingItem(44, "নেত্রকোণা", "ময়মনসিংহ", 15, "বালিশ মিষ্টি ও হাওড় মাছ"),
        DistrictRankingItem(45, "নওগাঁ", "রাজশাহী", 14, "ধান-চাল ও প্যাকিং ফুড"),
        DistrictRankingItem(46, "জয়পুরহাট", "রাজশাহী", 14, "মুরগির বাচ্চা ও পোল্ট্রি ফিড"),
        DistrictRankingItem(47, "নীলফামারী", "রংপুর", 13, "ইপিজেড হোসিয়ারি ও বাঁশপণ্য"),
        DistrictRankingItem(48, "গাইবান্ধা", "রংপুর", 13, "ভুট্টা ও চরের মরিচ"),
        DistrictRankingItem(49, "কুড়িগ্রাম", "রংপুর", 12, "দুধ ও পাট সোর্সিং"),
        DistrictRankingItem(50, "ঠাকুরগাঁও", "রংপুর", 12, "আলু ও গম মোকাম"),
        DistrictRankingItem(51, "পঞ্চগড়", "রংপুর", 11, "সমতল ভূমির চা ও পাথর"),
        DistrictRankingItem(52, "লালমনিরহাট", "রংপুর", 11, "মৌসুমি ভুট্টা ও শাকসবজি"),
        DistrictRankingItem(53, "মেহেরপুর", "খুলনা", 10, "মুচি ও মিষ্টি আম"),
        DistrictRankingItem(54, "নড়াইল", "খুলনা", 10, "খাঁটি খেজুর গুড়"),
        DistrictRankingItem(55, "মাগুরা", "খুলনা", 9, "রসুন ও ডাল শস্য"),
        DistrictRankingItem(56, "রাজবাড়ী", "ঢাকা", 9, "চমচম ও পাটজাত পণ্য"),
        DistrictRankingItem(57, "শরীয়তপুর", "ঢাকা", 8, "নদী মাছ ও কৃষি মোকাম"),
        DistrictRankingItem(58, "গোপালগঞ্জ", "ঢাকা", 8, "কৈ মাছ ও বোরো চাল"),
        DistrictRankingItem(59, "পিরোজপুর", "বরিশাল", 8, "মাল্টা ও পেয়ারার ভাসমান বাজার"),
        DistrictRankingItem(60, "বরগুনা", "বরিশাল", 7, "ইলিশ মাছ ও শুঁটকি"),
        DistrictRankingItem(61, "ঝালকাঠি", "বরিশাল", 7, "শীতল পাটি ও পেয়ারা হাট"),
        DistrictRankingItem(62, "বান্দরবান", "চট্টগ্রাম", 6, "পাহাড়ি ফলমূল ও কাজুবাদাম"),
        DistrictRankingItem(63, "রাঙ্গামাটি", "চট্টগ্রাম", 5, "আনারস, কলা ও টেক্সটাইল বয়ন"),
        DistrictRankingItem(64, "খাগড়াছড়ি", "চট্টগ্রাম", 5, "আম্রপালি আম ও আদা-হলুদ")
    )

    /**
     * Four notifications with unique ids notif_1 to notif_4, each using a different
     * NotificationType: APPROVAL, LIKE, COMMENT and ADMIN_BLOCK. targetIdeaId is a plain string; the
     * second and third entries share one, and the fourth omits it and so takes the constructor
     * default. timestamp is a fixed relative-time label, so it stays the same however much time
     * passes. isRead is false on the first three and true on the last, giving three unread items.
     * Messages quote idea titles as literal text, so renaming an idea in sampleIdeas leaves them
     * unchanged; the first message quotes the first idea's title verbatim.
     */
    private val initialNotifications = listOf(
        AppNotification(
            id = "notif_1",
            title = "🎉 আপনার পোস্ট অনুমোদিত হয়েছে!",
            message = "আপনার 'শেখেরচর বাবুর হাট প্লাজা' সোর্সিং আইডিয়াটি অ্যাডমিন কর্তৃক অনুমোদিত হয়েছে এবং লাইভ ফিডে প্রদর্শিত হচ্ছে।",
            type = NotificationType.APPROVAL,
            targetIdeaId = "idea_1",
            timestamp = "১০ মিনিট আগে",
            isRead = false
        ),
        AppNotification(
            id = "notif_2",
            title = "❤️ নতুন লাইক পেয়েছেন",
            message = "উদ্যোক্তা রাকিব হাসান আপনার 'থ্রি-পিস (ইসলামপুর মোকাম)' পোস্টে লাইক দিয়েছেন।",
            type = NotificationType.LIKE,
            targetIdeaId = "idea_2",
            timestamp = "১ ঘণ্টা আগে",
            isRead = false
        ),
        AppNotification(
            id = "notif_3",
            title = "💬 নতুন মন্তব্য",
            message = "মারিয়া সুলতানা আপনার পোস্টে প্রশ্ন করেছেন: 'অনলাইন বিজনেসের জন্য মিনিমাম কত পিস নিতে হবে?'",
            type = NotificationType.COMMENT,
            targetIdeaId = "idea_2",
            timestamp = "২ ঘণ্টা আগে",
            isRead = false
        ),
        AppNotification(
            id = "notif_4",
            title = "🛡️ অ্যাডমিন সিকিউরিটি ও পলিসি অ্যালার্ট",
            message = "কমিউনিটি নির্দেশিকা: ভুয়া মোকামের ভুল তথ্য দিলে অ্যাকাউন্ট সাময়িকভাবে রেস্ট্রিক্ট করা হবে। সবসময় সঠিক তথ্য শেয়ার করুন।",
            type = NotificationType.ADMIN_BLOCK,
            timestamp = "১ দিন আগে",
            isRead = true
        )
    )

    /**
     * Each getter returns the stored list itself, so repeated calls yield the identical instance
     * rather than a copy.
     */
    fun getSampleIdeas() = sampleIdeas
    fun getSampleBlogs() = sampleBlogs
    fun getSampleTestimonials() = sampleTestimonials
    fun getDistrictRankings() = districtRankings
    fun getInitialNotifications() = initialNotifications

    /**
     * getAdvisorSuggestions chooses one of three tiers by comparing the budget against two thresholds.
     * Within the chosen tier, it scales each cost line by a fixed fraction of the budget. Results
     * depend only on the budget, and a new list is built on each call.
     */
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
