/*
 * Supplies the app's user-facing text in Bengali and English from one shared object, and
 * translates data values such as divisions, districts, categories, units and read times between
 * the two languages. Most fixed labels come either from get, which looks a key up in two maps, or
 * from one-line functions that pick between two literals. The translate functions take a value
 * that may be in either language and match it against known spellings. When a value is unknown,
 * they return it as given rather than failing.
 */
package com.example.core.localization

/**
 * Holds no mutable state, so every function depends only on its arguments and can be called from
 * any thread in any order.
 */
object AppStrings {
    /**
     * Bengali texts for get, keyed by the same identifiers as enMap. This map is also the fallback
     * for keys that enMap lacks.
     */
    private val bnMap = mapOf(
        "brand_line_1" to "বিজনেস",
        "brand_line_2" to "আইডিয়া জোন",
        "app_name_part1" to "বিজনেস আইডিয়া",
        "app_name_part2" to "জোন",
        "bd_badge" to "BD",
        "bd_subtitle" to "বাংলাদেশের #১ পাইকারি সোর্সিং ও ব্যবসা প্ল্যাটফর্ম",
        "login" to "লগইন",
        "logout" to "লগআউট",
        "profile" to "প্রোফাইল",
        "share_idea" to "আইডিয়া শেয়ার",
        "write_blog" to "ব্লগ লিখুন",
        "view_all" to "সব দেখুন →",
        "all_blogs" to "সব ব্লগ →",
        "read_more" to "পড়ুন →",
        "details_btn" to "বিস্তারিত →",
        "wholesale_price" to "পাইকারি দর",
        "retail_price" to "খুচরা বিক্রয়",
        "profit_margin" to "সম্ভাব্য লাভ",
        "high_profit" to "উচ্চ লাভ",
        "medium_profit" to "মাঝারি লাভ",
        "low_profit" to "কম ঝুঁকি",
        "admin_blocked_title" to "অ্যাকাউন্ট সাময়িকভাবে ব্লক করা হয়েছে",
        "admin_blocked_msg" to "আপনার আইডিটি অ্যাডমিন কর্তৃক ব্লক রাখা হয়েছে। আপনি কোনো আইডিয়া শেয়ার, ব্লগ পোস্ট বা কমেন্ট করতে পারবেন না।"
    )

    /**
     * English texts for get. As shown, it holds exactly the same keys as bnMap, so the Bengali
     * fallback in get is only reached if a key is added to bnMap alone.
     */
    private val enMap = mapOf(
        "brand_line_1" to "Business",
        "brand_line_2" to "Idea Zone",
        "app_name_part1" to "Business Idea",
        "app_name_part2" to "Zone",
        "bd_badge" to "BD",
        "bd_subtitle" to "Bangladesh's #1 Wholesale Sourcing & Business Platform",
        "login" to "Login",
        "logout" to "Logout",
        "profile" to "Profile",
        "share_idea" to "Share Idea",
        "write_blog" to "Write Blog",
        "view_all" to "View All →",
        "all_blogs" to "All Blogs →",
        "read_more" to "Read →",
        "details_btn" to "Details →",
        "wholesale_price" to "Wholesale",
        "retail_price" to "Retail Price",
        "profit_margin" to "Est. Profit",
        "high_profit" to "High Profit",
        "medium_profit" to "Medium Profit",
        "low_profit" to "Low Risk",
        "admin_blocked_title" to "Account Restricted by Admin",
        "admin_blocked_msg" to "Your account has been blocked by the Admin. You cannot share ideas, post blogs, or comment."
    )

    /**
     * Looks a key up in the map for the chosen language and falls back to the key itself, so a
     * missing or misspelled key shows up on screen as its raw identifier instead of throwing. For
     * example, get("login", EN) returns "Login", and get("unknown_key", BN) returns "unknown_key".
     */
    fun get(key: String, lang: AppLanguage): String {
        return if (lang == AppLanguage.EN) {
            // For English, tries enMap, then bnMap, then the key, so an untranslated entry shows
            // Bengali rather than an identifier.
            enMap[key] ?: bnMap[key] ?: key
        } else {
            // Any language value other than EN takes this branch, so it shows Bengali or the raw
            // key and never consults enMap.
            bnMap[key] ?: key
        }
    }
    /**
     * These fixed labels test for BN, so any value other than BN gets English. get does the
     * opposite: it tests for EN and sends every other value to Bengali. Some labels here repeat
     * map entries; login and viewAll return the same text as the "login" and "view_all" keys, but
     * shareIdea adds a "+ " prefix that the "share_idea" entry lacks.
     */
    fun home(l: AppLanguage) = if (l == AppLanguage.BN) "হোম" else "Home"
    fun explore(l: AppLanguage) = if (l == AppLanguage.BN) "এক্সপ্লোর" else "Explore"
    fun post(l: AppLanguage) = if (l == AppLanguage.BN) "পোস্ট" else "Post"
    fun aiAdvisor(l: AppLanguage) = if (l == AppLanguage.BN) "এআই গাইড" else "AI Advisor"
    fun profitCalculator(l: AppLanguage) = if (l == AppLanguage.BN) "লাভ হিসাব" else "Calculator"
    fun blogAndGuide(l: AppLanguage) = if (l == AppLanguage.BN) "ব্লগ ও গাইড" else "Blog & Guide"
    fun analytics(l: AppLanguage) = if (l == AppLanguage.BN) "মার্কেট অ্যানালিটিক্স" else "Market Analytics"
    fun aboutUs(l: AppLanguage) = if (l == AppLanguage.BN) "আমাদের সম্পর্কে" else "About Us"
    fun userDashboard(l: AppLanguage) = if (l == AppLanguage.BN) "ইউজার ড্যাশবোর্ড" else "User Dashboard"
    fun notifications(l: AppLanguage) = if (l == AppLanguage.BN) "নোটিফিকেশন" else "Notifications"
    fun savedItems(l: AppLanguage) = if (l == AppLanguage.BN) "সেভ করা আইডিয়া" else "Saved Ideas"
    fun myPosts(l: AppLanguage) = if (l == AppLanguage.BN) "আমার পোস্টসমূহ" else "My Posts"
    fun login(l: AppLanguage) = if (l == AppLanguage.BN) "লগইন" else "Login"
    fun logout(l: AppLanguage) = if (l == AppLanguage.BN) "লগআউট" else "Logout"
    fun shareIdea(l: AppLanguage) = if (l == AppLanguage.BN) "+ আইডিয়া শেয়ার" else "+ Share Idea"

    /**
     * The Bengali and English headlines each contain an embedded newline, so the text wraps at a
     * fixed point in both languages.
     */
    fun heroTitle(l: AppLanguage) = if (l == AppLanguage.BN) "হাতে সামান্য পুঁজি, মাথায় বড় আইডিয়া,\nখুঁজে নিন নিজের ব্যবসা।" else "Small capital, Big ideas,\nFind your business."
    fun heroSubtitle(l: AppLanguage) = if (l == AppLanguage.BN) "বিজনেস আইডিয়া জোন (Business Idea Zone) — বাংলাদেশের ৬৪ জেলার বিশ্বস্ত নতুন ব্যবসার আইডিয়া, পাইকারি মোকাম ও বাজার দর এবং সঠিক লাভ হিসাবের নির্ভরযোগ্য ডিজিটাল প্ল্যাটফর্ম। স্বল্প পুঁজিতে শুরু করুন নিজের ব্যবসা।" else "Business Idea Zone — Bangladesh's verified portal for profitable business ideas, wholesale sourcing markets, and realistic profit calculators across all 64 districts."
    fun exploreIdeas(l: AppLanguage) = if (l == AppLanguage.BN) "আইডিয়া দেখুন" else "Explore Ideas"
    fun whatDoYouWant(l: AppLanguage) = if (l == AppLanguage.BN) "কী করতে চান? বেছে নিন" else "What would you like to do?"
    fun businessIdeas(l: AppLanguage) = if (l == AppLanguage.BN) "ব্যবসার আইডিয়া" else "Business Ideas"
    fun wholesaleMarkets(l: AppLanguage) = if (l == AppLanguage.BN) "পাইকারি মোকাম" else "Wholesale Hubs"
    fun aiGuide(l: AppLanguage) = if (l == AppLanguage.BN) "এআই বিজনেস গাইড" else "AI Business Guide"
    fun viewAll(l: AppLanguage) = if (l == AppLanguage.BN) "সব দেখুন →" else "View All →"
    fun topPickPinned(l: AppLanguage) = if (l == AppLanguage.BN) "📌 উদ্যোক্তা ব্লগ ও পরামর্শ — বাস্তব কেস স্টাডি" else "📌 Top Picks & Entrepreneur Guides"
    fun recentPosts(l: AppLanguage) = if (l == AppLanguage.BN) "🔥 সাম্প্রতিক সোর্সিং ও বিজনেস আইডিয়া" else "🔥 Explore Sourcing & Business Ideas"
    fun howItWorks(l: AppLanguage) = if (l == AppLanguage.BN) "কীভাবে কাজ করে প্ল্যাটফর্মটি?" else "How It Works"
    fun searchPlaceholder(l: AppLanguage) = if (l == AppLanguage.BN) "পণ্য, মোকাম বা জেলার নাম লিখুন..." else "Search products, wholesale hubs, or districts..."
    fun filter(l: AppLanguage) = if (l == AppLanguage.BN) "ফিল্টার" else "Filter"
    fun allCategories(l: AppLanguage) = if (l == AppLanguage.BN) "সব ক্যাটাগরি" else "All Categories"
    fun allDivisions(l: AppLanguage) = if (l == AppLanguage.BN) "সব বিভাগ" else "All Divisions"
    fun allDistricts(l: AppLanguage) = if (l == AppLanguage.BN) "সব জেলা" else "All Districts"
    fun loginRequiredToPost(l: AppLanguage) = if (l == AppLanguage.BN) "আইডিয়া শেয়ার করতে লগইন প্রয়োজন" else "Login Required to Share Idea"
    fun loginRequiredMessage(l: AppLanguage) = if (l == AppLanguage.BN) "আপনার এলাকার পাইকারি মোকাম বা বিজনেস আইডিয়া শেয়ার করতে অনুগ্রহ করে আপনার অ্যাকাউন্টে লগইন বা রেজিস্ট্রেশন করুন।" else "Please login or create an account to share wholesale market insights or business ideas from your area."
    fun loginOrRegister(l: AppLanguage) = if (l == AppLanguage.BN) "লগইন / নতুন অ্যাকাউন্ট খুলুন" else "Login / Create Account"
    fun register(l: AppLanguage) = if (l == AppLanguage.BN) "রেজিস্ট্রেশন" else "Register"
    fun name(l: AppLanguage) = if (l == AppLanguage.BN) "নাম" else "Name"
    fun email(l: AppLanguage) = if (l == AppLanguage.BN) "ইমেইল" else "Email"
    fun password(l: AppLanguage) = if (l == AppLanguage.BN) "পাসওয়ার্ড" else "Password"
    fun district(l: AppLanguage) = if (l == AppLanguage.BN) "জেলা" else "District"
    fun division(l: AppLanguage) = if (l == AppLanguage.BN) "বিভাগ" else "Division"
    fun createAccount(l: AppLanguage) = if (l == AppLanguage.BN) "অ্যাকাউন্ট খুলুন" else "Create Account"
    fun continueWithGoogle(l: AppLanguage) = if (l == AppLanguage.BN) "Google দিয়ে চালিয়ে যান" else "Continue with Google"
    fun enterGoogleAccount(l: AppLanguage) = if (l == AppLanguage.BN) "আপনার Google অ্যাকাউন্ট দিন" else "Enter your Google account"
    fun googleViaBrowser(l: AppLanguage) = if (l == AppLanguage.BN) "ব্রাউজারে Google সাইন-ইন" else "Sign in via browser"
    fun ok(l: AppLanguage) = if (l == AppLanguage.BN) "ঠিক আছে" else "OK"
    fun communityQa(l: AppLanguage) = if (l == AppLanguage.BN) "কমিউনিটি প্রশ্নোত্তর" else "Community Q&A"
    fun submittedTitle(l: AppLanguage) = if (l == AppLanguage.BN) "সফলভাবে জমা হয়েছে!" else "Submitted successfully!"
    fun pendingApprovalMessage(l: AppLanguage) = if (l == AppLanguage.BN) "আপনার পোস্টটি অ্যাডমিন পর্যালোচনায় রয়েছে। অনুমোদনের পর এটি সবার জন্য লাইভ দেখা যাবে।" else "Your post is pending admin approval. It will go live for everyone once approved."

    /**
     * Normalises a division name into the requested language. Both branches accept the other
     * language's spelling as input, and the "all" variants map to the localized "All Divisions"
     * label.
     */
    fun translateDivision(div: String, lang: AppLanguage): String {
        // The Bengali branch trims and lowercases its input, so " DHAKA " matches "dhaka" and
        // returns the Bengali name. Bengali script has no case, so Bengali input passes through
        // lowercase() unchanged and only matches the "all" variants listed here. Any other input,
        // such as a Bengali division name, falls to else and is returned untrimmed, exactly as
        // given.
        if (lang == AppLanguage.BN) return when (div.trim().lowercase()) {
            "all divisions", "সব বিভাগ", "সব", "all" -> "সব বিভাগ"
            "dhaka" -> "ঢাকা"
            "chattogram", "chittagong" -> "চট্টগ্রাম"
            "khulna" -> "খুলনা"
            "barishal", "barisal" -> "বরিশাল"
            "sylhet" -> "সিলেট"
            "rajshahi" -> "রাজশাহী"
            "rangpur" -> "রংপুর"
            "mymensingh" -> "\u09ae\u09df\u09ae\u09a8\u09b8\u09bf\u0982\u09b9"
            else -> div
        }

        // The English branch trims but does not lowercase, so matching is case-sensitive: "Dhaka"
        // and "dhaka" map, but "DHAKA" is returned as is. The older spellings "Chittagong" and
        // "Barisal" are normalised to "Chattogram" and "Barishal". The Mymensingh case lists two
        // escaped spellings so that both encodings reach the same English name.
        return when (div.trim()) {
            "ঢাকা", "Dhaka", "dhaka" -> "Dhaka"
            "চট্টগ্রাম", "Chattogram", "Chittagong" -> "Chattogram"
            "খুলনা", "Khulna" -> "Khulna"
            "বরিশাল", "Barisal", "Barishal" -> "Barishal"
            "সিলেট", "Sylhet" -> "Sylhet"
            "রাজশাহী", "Rajshahi" -> "Rajshahi"
            "রংপুর", "Rangpur" -> "Rangpur"
            "\u09ae\u09df\u09ae\u09a8\u09b8\u09bf\u0982\u09b9", "Mymensingh", "\u09ae\u09af\u09bc\u09ae\u09a8\u09b8\u09bf\u0982\u09b9" -> "Mymensingh"
            "All Divisions", "সব বিভাগ", "সব", "All" -> "All Divisions"
            else -> div
        }
    }

    /**
     * Converts a Bengali district name, or one of a few special labels, to English. There is no
     * reverse direction: Bengali output is always the input, untouched.
     */
    fun translateDistrict(dist: String, lang: AppLanguage): String {
        // Returns the value without trimming, unlike the English path below.
        if (lang == AppLanguage.BN) return dist
        // Bengali keys appear in both precomposed and nukta-combined spellings
        return when (dist.trim()) {
            // Dhaka Division (বিভাগ ঢাকা)
            "ঢাকা" -> "Dhaka"
            "ফরিদপুর" -> "Faridpur"
            "গোপালগঞ্জ" -> "Gopalganj"
            "কিশোরগঞ্জ" -> "Kishoreganj"
            "মাদারীপুর" -> "Madaripur"
            "মানিকগঞ্জ" -> "Manikganj"
            "মুন্সীগঞ্জ" -> "Munshiganj"
            "\u09a8\u09be\u09b0\u09be\u09af\u09bc\u09a3\u0997\u099e\u09cd\u099c", "\u09a8\u09be\u09b0\u09be\u09df\u09a3\u0997\u099e\u09cd\u099c" -> "Narayanganj"
            "নরসিংদী" -> "Narsingdi"
            "\u09b0\u09be\u099c\u09ac\u09be\u09dc\u09c0", "\u09b0\u09be\u099c\u09ac\u09be\u09a1\u09bc\u09c0" -> "Rajbari"
            "\u09b6\u09b0\u09c0\u09af\u09bc\u09a4\u09aa\u09c1\u09b0", "\u09b6\u09b0\u09c0\u09df\u09a4\u09aa\u09c1\u09b0" -> "Shariatpur"
            "টাঙ্গাইল" -> "Tangail"
            "গাজীপুর" -> "Gazipur"
            
            // Chattogram Division (বিভাগ চট্টগ্রাম)
            "চট্টগ্রাম" -> "Chattogram"
            "কুমিল্লা" -> "Cumilla"
            "ফেনী" -> "Feni"
            "\u09ac\u09cd\u09b0\u09be\u09b9\u09cd\u09ae\u09a3\u09ac\u09be\u09a1\u09bc\u09bf\u09af\u09bc\u09be", "\u09ac\u09cd\u09b0\u09be\u09b9\u09cd\u09ae\u09a3\u09ac\u09be\u09dc\u09bf\u09df\u09be" -> "Brahmanbaria"
            "রাঙ্গামাটি" -> "Rangamati"
            "\u09a8\u09cb\u09df\u09be\u0996\u09be\u09b2\u09c0", "\u09a8\u09cb\u09af\u09bc\u09be\u0996\u09be\u09b2\u09c0" -> "Noakhali"
            "চাঁদপুর" -> "Chandpur"
            "লক্ষ্মীপুর" -> "Lakshmipur"
            "কক্সবাজার" -> "Cox's Bazar"
            "\u0996\u09be\u0997\u09a1\u09bc\u09be\u099b\u09a1\u09bc\u09bf", "\u0996\u09be\u0997\u09dc\u09be\u099b\u09dc\u09bf" -> "Khagrachhari"
            "বান্দরবান" -> "Bandarban"
            
            // Khulna Division (বিভাগ খুলনা)
            "খুলনা" -> "Khulna"
            "বাগেরহাট" -> "Bagerhat"
            "সাতক্ষীরা" -> "Satkhira"
            "যশোর" -> "Jashore"
            "\u09a8\u09dc\u09be\u0987\u09b2", "\u09a8\u09a1\u09bc\u09be\u0987\u09b2" -> "Narail"
            "মেহেরপুর" -> "Meherpur"
            "\u0995\u09c1\u09b7\u09cd\u099f\u09bf\u09af\u09bc\u09be", "\u0995\u09c1\u09b7\u09cd\u099f\u09bf\u09df\u09be" -> "Kushtia"
            "\u099a\u09c1\u09af\u09bc\u09be\u09a1\u09be\u0999\u09cd\u0997\u09be", "\u099a\u09c1\u09df\u09be\u09a1\u09be\u0999\u09cd\u0997\u09be" -> "Chuadanga"
            "ঝিনাইদহ" -> "Jhenaidah"
            "মাগুরা" -> "Magura"
            
            // Barishal Division (বিভাগ বরিশাল)
            "বরিশাল" -> "Barishal"
            "\u09aa\u099f\u09c1\u09df\u09be\u0996\u09be\u09b2\u09c0", "\u09aa\u099f\u09c1\u09af\u09bc\u09be\u0996\u09be\u09b2\u09c0" -> "Patuakhali"
            "ভোলা" -> "Bhola"
            "পিরোজপুর" -> "Pirojpur"
            "বরগুনা" -> "Barguna"
            "ঝালকাঠি" -> "Jhalokati"
            
            // Rajshahi Division (বিভাগ রাজশাহী)
            "রাজশাহী" -> "Rajshahi"
            "নাটোর" -> "Natore"
            "নওগাঁ" -> "Naogaon"
            "চাঁপাইনবাবগঞ্জ" -> "Chapainawabganj"
            "পাবনা" -> "Pabna"
            "সিরাজগঞ্জ" -> "Sirajganj"
            "\u09ac\u0997\u09c1\u09dc\u09be", "\u09ac\u0997\u09c1\u09a1\u09bc\u09be" -> "Bogura"
            "\u099c\u09af\u09bc\u09aa\u09c1\u09b0\u09b9\u09be\u099f", "\u099c\u09df\u09aa\u09c1\u09b0\u09b9\u09be\u099f" -> "Joypurhat"
            
            // Rangpur Division (বিভাগ রংপুর)
            "রংপুর" -> "Rangpur"
            "গাইবান্ধা" -> "Gaibandha"
            "\u0995\u09c1\u09dc\u09bf\u0997\u09cd\u09b0\u09be\u09ae", "\u0995\u09c1\u09a1\u09bc\u09bf\u0997\u09cd\u09b0\u09be\u09ae" -> "Kurigram"
            "লালমনিরহাট" -> "Lalmonirhat"
            "নীলফামারী" -> "Nilphamari"
            "\u09aa\u099e\u09cd\u099a\u0997\u09dc", "\u09aa\u099e\u09cd\u099a\u0997\u09a1\u09bc" -> "Panchagarh"
            "ঠাকুরগাঁও" -> "Thakurgaon"
            "দিনাজপুর" -> "Dinajpur"
            
            // Mymensingh Division (বিভাগ ময়মনসিংহ)
            "\u09ae\u09df\u09ae\u09a8\u09b8\u09bf\u0982\u09b9", "\u09ae\u09af\u09bc\u09ae\u09a8\u09b8\u09bf\u0982\u09b9" -> "Mymensingh"
            "জামালপুর" -> "Jamalpur"
            "শেরপুর" -> "Sherpur"
            "নেত্রকোনা" -> "Netrokona"
            
            // Sylhet Division (বিভাগ সিলেট)
            "সিলেট" -> "Sylhet"
            "মৌলভীবাজার" -> "Moulvibazar"
            "হবিগঞ্জ" -> "Habiganj"
            "সুনামগঞ্জ" -> "Sunamganj"
            
            "সব জেলা", "All Districts" -> "All Districts"
            "সারা বাংলাদেশ" -> "All Bangladesh"
            "সদর" -> "Sadar"
            
            else -> dist // Fallback to input if no match found
        }
    }

    /**
     * Maps free-text or slug categories between languages. The English branch matches loosely with
     * substrings and folds many inputs into a fixed set of labels. The Bengali branch matches only
     * exact slugs, the English labels the English branch produces, and some blog category names.
     */
    fun translateCategory(cat: String, lang: AppLanguage): String {
        // Trimmed and lowercased once for the English-keyword tests. The Bengali tests use the raw
        // cat, because lowercasing has no effect on Bengali script.
        val normalized = cat.trim().lowercase()
        // Cases are checked top to bottom and the first match wins, so order matters. For example,
        // "Baby Food" lowercases to "baby food", hits the "food" test before the "baby" test, and
        // yields "Food & Agro". A substring test such as "kid" also matches "kids".
        if (lang == AppLanguage.EN) return when {
            // The "all" check compares normalized for English but the untrimmed cat for Bengali,
            // so a padded Bengali "all" value does not match here.
            normalized == "all" || cat == "সব" || cat == "সব ক্যাটাগরি" -> "All Categories"
            // The keyword tests use contains, so surrounding text or whitespace does not stop a
            // match. For example, "Men's Clothing Wholesale" becomes "Clothing & Garments".
            normalized.contains("clothing") || 
            normalized.contains("garment") || 
            cat.contains("পোশাক") || 
            cat.contains("গার্মেন্টস") -> "Clothing & Garments"
            
            (normalized.contains("food") && !normalized.contains("seafood")) || 
            normalized.contains("agro") || 
            cat.contains("কৃষি") || 
            cat.contains("খাদ্য") || 
            cat.contains("মসলা") -> "Food & Agro"
            
            normalized.contains("handicraft") || 
            normalized.contains("leather") || 
            cat.contains("হস্তশিল্প") || 
            cat.contains("\u099a\u09be\u09ae\u09dc\u09be") -> "Handicrafts & Leather"
            
            normalized.contains("electronic") || 
            normalized.contains("gadget") || 
            cat.contains("ইলেকট্রনিক্স") || 
            cat.contains("গ্যাজেট") -> "Electronics & Gadgets"
            
            normalized.contains("fish") || 
            normalized.contains("seafood") || 
            cat.contains("মৎস্য") -> "Fisheries & Seafood"
            
            normalized.contains("baby") || 
            normalized.contains("kid") || 
            normalized.contains("toy") || 
            cat.contains("শিশু") || 
            cat.contains("খেলনা") -> "Baby, Kids & Toys"
            
            normalized.contains("cosmetic") || 
            normalized.contains("beauty") || 
            cat.contains("কসমেটিকস") -> "Cosmetics & Beauty"
            
            normalized.contains("machinery") || 
            normalized.contains("hardware") || 
            cat.contains("মেশিনারি") -> "Machinery & Hardware"
            
            // From here on, the Bengali blog-category names are compared with exact equality on
            // the untrimmed cat, so padded or partial values fall through to else unchanged.
            cat == "বিজনেস গাইড" -> "Business Guide"
            cat == "সোর্সিং টিপস" -> "Sourcing Tips"
            cat == "ই-কমার্স ও মার্কেটিং" -> "E-Commerce & Marketing"
            cat == "রোডম্যাপ" -> "Roadmap"
            cat == "\u09b8\u09be\u09aa\u09cd\u09b2\u09be\u09df\u09be\u09b0 \u09af\u09be\u099a\u09be\u0987" -> "Supplier Verification"
            
            else -> cat
        } else {
            // Accepts either a lowercase slug or the exact English label, so the English branch's
            // output maps back to Bengali. For example, "Food & Agro" or "food-agro" both give the
            // Bengali food category. Only the categories listed here are translated; "Cosmetics &
            // Beauty", for instance, is returned unchanged.
            return when {
                // normalized is trimmed and lowercased, so "ALL" and " all " both qualify.
                normalized == "all" || cat == "All Categories" || cat == "সব" -> "সব ক্যাটাগরি"
                normalized == "clothing-garments" || cat == "Clothing & Garments" -> "পোশাক ও গার্মেন্টস"
                normalized == "food-agro" || cat == "Food & Agro" -> "কৃষি ও খাদ্যপণ্য"
                normalized == "handicrafts-leather" || cat == "Handicrafts & Leather" -> "হস্তশিল্প ও \u099a\u09be\u09ae\u09dc\u09be\u099c\u09be\u09a4"
                normalized == "electronics-gadgets" || cat == "Electronics & Gadgets" -> "ইলেকট্রনিক্স ও গ্যাজেট"
                normalized == "fisheries-seafood" || cat == "Fisheries & Seafood" -> "মৎস্য ও সামুদ্রিক পণ্য"
                normalized == "baby-kids-toys" || cat == "Baby, Kids & Toys" -> "শিশু ও খেলনা সামগ্রী"
                // These blog categories are compared in lowercase, so "Sourcing Guide" and
                // "sourcing guide" both match.
                normalized == "supplier communication" -> "\u09b8\u09be\u09aa\u09cd\u09b2\u09be\u09df\u09be\u09b0 \u0995\u09ae\u09bf\u0989\u09a8\u09bf\u0995\u09c7\u09b6\u09a8"
                normalized == "sourcing guide" -> "সোর্সিং গাইড"
                normalized == "startup guide" -> "স্টার্টআপ গাইড"
                normalized == "market research" -> "মার্কেট রিসার্চ"
                normalized == "finance" -> "ফাইন্যান্স ও হিসাব"
                normalized == "ai & tech" -> "এআই ও প্রযুক্তি"
                else -> cat
            }
        }
    }

    /**
     * Converts a Bengali pricing unit to an English "Per ..." label. In Bengali the unit is
     * returned untouched.
     */
    fun translateUnit(unit: String, lang: AppLanguage): String {
        if (lang == AppLanguage.BN) return unit
        // Each unit is accepted both with and without its per-prefix, so "প্রতি কেজি" and "কেজি"
        // both give "Per Kg". Matching is on the trimmed value, but unknown units are returned
        // untrimmed.
        return when (unit.trim()) {
            "প্রতি কেজি", "কেজি" -> "Per Kg"
            "\u09aa\u09cd\u09b0\u09a4\u09bf \u099c\u09cb\u09dc\u09be", "\u099c\u09cb\u09dc\u09be" -> "Per Pair"
            "প্রতি বক্স", "বক্স" -> "Per Box"
            "প্রতি ডজন", "ডজন" -> "Per Dozen"
            "প্রতি পিস", "পিস" -> "Per Piece"
            "প্রতি সেট", "সেট" -> "Per Set"
            "প্রতি বস্তা", "বস্তা" -> "Per Sack"
            "প্রতি মিটার", "মিটার" -> "Per Meter"
            "প্রতি লিটার", "লিটার" -> "Per Liter"
            else -> unit
        }
    }

    /**
     * Rewrites a Bengali reading-time label for English by swapping digits and then unit words.
     * For example, "১০ মিনিট" becomes "10 min read". Characters not covered by the replacements
     * stay as they were.
     */
    fun translateReadTime(rt: String, lang: AppLanguage): String {
        // Digits are swapped one character at a time, so multi-digit numbers keep their order.
        // Western digits already in the input are unaffected.
        if (lang == AppLanguage.BN) return rt
        // Replace Bengali digits with English
        var result = rt
            .replace('০', '0')
            .replace('১', '1')
            .replace('২', '2')
            .replace('৩', '3')
            .replace('৪', '4')
            .replace('৫', '5')
            .replace('৬', '6')
            .replace('৭', '7')
            .replace('৮', '8')
            .replace('৯', '9')
        // Replace Bengali words
        result = result.replace("\u09ae\u09bf\u09a8\u09bf\u099f \u09aa\u09dc\u09c1\u09a8", "min read").replace("মিনিট", "min read")
        // The escaped phrase is replaced before the bare word, and both become "min read". Any
        // other Bengali text in the label stays in the result.
        return result
    }
}
