/*
 * Translates English UI strings into one of four other languages by table lookup, and falls back
 * to the English text whenever no row, language or match is found. A static initializer splits the
 * row table into an exact-match map and a list of compiled templates. In each template the {}
 * slots become regex capture groups, and the list is sorted so templates with more fixed text are
 * tried first. Translation tries the exact map, then the templates (translating each captured slot
 * value in turn), then line-by-line splitting of multi-line text, with nesting capped at three
 * levels. Separate helpers map language codes to column indexes, migrate stored codes to current
 * ones, and report right-to-left languages.
 */
package com.nexus.followup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The UI-string translation table — five languages in parallel. English is the
 *  key language and the untranslated fallback.
 *
 * <p>Columns: 0 = English source text, 1 = Bengali, 2 = Swahili,
 * 3 = Urdu, 4 = Arabic. */
final class I18nTable {

    /**
     * Every member is static, so the private constructor keeps callers from creating an instance.
     */
    private I18nTable() {}

    /** Language codes, array index 0 = English (the untranslated key). */
    static final String[] CODES  = {"en", "bn", "sw", "ur", "ar"};
    /**
     * Display names parallel to CODES: NAMES[i] labels the language whose code is CODES[i], so
     * both arrays must keep the same length and order. The non-ASCII names are written as Unicode
     * escapes. Nothing in this class reads NAMES, and unlike the translation rows its length is
     * not checked at load time.
     */
    static final String[] NAMES    = {"English", "\u09ac\u09be\u0982\u09b2\u09be", "Kiswahili", "\u0627\u0631\u062f\u0648",
            "\u0627\u0644\u0639\u0631\u0628\u064a\u0629"};

    /** English → {en, bn, sw, ur, ar}. EXACT-match table. */
    private static final Map<String, String[]> EXACT = new HashMap<>();
    /** Templated English (containing {@code {}} slots) → row; compiled once, matched
     *  longest-literal-first so a more specific template beats a more generic one. */
    private static final List<Template> TEMPLATES = new ArrayList<>();

    /** A templated row: its English compiled to a regex with one group per {@code {}} slot. */
    private static final class Template {
        /**
         * Compiled from the English column with Pattern.DOTALL, so a slot can capture text
         * containing line breaks. It is always used through matches(), so it has to cover the
         * whole input string, not just a part of it.
         */
        final Pattern pattern;
        /**
         * The full translation row this template came from; row[lang] is the target-language text
         * whose {} markers receive the captured values, in marker order.
         */
        final String[] row;
        /**
         * Total length of the English fixed text outside the slots, e.g. 9 for "merchant {}" (the
         * trailing space counts). It is used only to order TEMPLATES, larger values first.
         */
        final int literal;

        /**
         * Stores the three values as given; instances are built only in the static initializer,
         * after the regex and the literal length have been computed.
         */
        Template(Pattern pattern, String[] row, int literal) {
            this.pattern = pattern;
            this.row = row;
            this.literal = literal;
        }
    }

    static {
        // Runs once, at class initialization, before any lookup; reading Rows.ALL initializes the
        // nested holder first. EXACT and TEMPLATES are filled here and only read afterwards. Class
        // initialization makes their finished contents visible to every thread that later calls
        // into the class.
        for (String[] row : Rows.ALL) {
            // Each row needs one entry per language code, five here. A row of any other length
            // fails class initialization, so the first use of the class throws (an
            // ExceptionInInitializerError wrapping this exception) rather than a lookup indexing
            // past the row later.
            if (row.length != CODES.length)
                throw new IllegalStateException("translation row needs " + CODES.length
                        + " entries: " + row[0]);
            // Rows without a {} marker go to the exact map. If two rows share the same English
            // text, the later one replaces the earlier, since put overwrites.
            if (!row[0].contains("{}")) {
                EXACT.put(row[0], row);
                // Exact rows never enter TEMPLATES, so translate and known reach them only through
                // the map lookup.
                continue;
            }
            // Literal runs become quoted fragments; each {} becomes (.*?) so the
            // captured slot values slot back into the target language in order.
            String[] parts = row[0].split("\\{\\}", -1);
            // The split above uses limit -1, which keeps trailing empty pieces. "merchant {}"
            // yields ["merchant ", ""], two parts and therefore one slot. With the default limit
            // the trailing empty part would be dropped and that slot lost. "{} SIM(s) in this
            // phone" yields ["", " SIM(s) in this phone"], with an empty leading literal.
            StringBuilder regex = new StringBuilder();
            // Accumulates fixed-text length over all parts; the slot markers themselves contribute
            // nothing.
            int literal = 0;
            // There is always one more part than there are {} markers, so adding a group before
            // every part except the first gives exactly one capture group per slot, numbered left
            // to right.
            for (int i = 0; i < parts.length; i++) {
                // Reluctant group. Because the whole pattern must match the whole string,
                // reluctance only decides how text is divided when fixed text repeats. In "(retry
                // {}/{})" matched against "(retry 2/5)", the first slot stops at the first slash,
                // giving "2" and "5".
                if (i > 0) regex.append("(.*?)");
                // Pattern.quote makes characters such as the parentheses in "(s)" or "({})", the
                // slashes and the question marks match literally instead of acting as regex
                // syntax. An empty part adds nothing that consumes input, so a leading or trailing
                // slot is bounded only by the string's start or end.
                regex.append(Pattern.quote(parts[i]));
                // For "Scanner could not start ({}) — use Paste connection link instead" this sums
                // 25 + 37 = 62. For "{} — use Paste connection link instead" it sums 0 + 36 = 36.
                // The dash is a single char.
                literal += parts[i].length();
            }
            // Each regex is compiled once, here, and reused for every lookup; a Pattern is
            // immutable, and each lookup creates its own Matcher.
            TEMPLATES.add(new Template(
                    Pattern.compile(regex.toString(), Pattern.DOTALL), row, literal));
        }
        // Orders templates by descending fixed-text length so the more specific template is tried
        // first. "Scanner could not start (timeout) — use Paste connection link instead" matches
        // both the 62-length and the 36-length template. Sorting lets the 62-length one win with
        // slot "timeout", where the generic one would capture the entire prefix as its slot.
        // List.sort is stable, so equal lengths keep table order. The subtraction cannot overflow
        // because both lengths are non-negative.
        TEMPLATES.sort((a, b) -> b.literal - a.literal);
    }

    /** Array index of a language code, or -1 (an unknown code translates to identity). */
    static int index(String code) {
        // Linear scan over the codes. The comparison is case-sensitive and a null code equals
        // nothing, so "BN" or null gives -1.
        for (int i = 0; i < CODES.length; i++) if (CODES[i].equals(code)) return i;
        // An index of -1 makes translate return its input unchanged, exactly as English at index 0
        // does.
        return -1;
    }

    /** Migrate a persisted UI language code to a known one: accepts a current code,
     *  upgrades the ISO-639-2 codes (ben/swa/urd/ara), else English. */
    static String resolve(String current, String legacy) {
        // A current code is kept only if it is exactly one of CODES; otherwise the legacy value
        // decides. For example, resolve("sw", "urd") returns "sw", and resolve(null, "URD")
        // returns "ur".
        if (index(current) >= 0) return current;
        String l = legacy == null ? "" : legacy.toLowerCase(Locale.ROOT);
        // Only these four three-letter codes are upgraded, with no entry for English, so "eng"
        // falls through to the default. A two-letter legacy value is accepted too once lowercased,
        // e.g. "AR" becomes "ar".
        if (l.equals("ben")) l = "bn";
        else if (l.equals("swa")) l = "sw";
        else if (l.equals("urd")) l = "ur";
        else if (l.equals("ara")) l = "ar";
        // The result is always a member of CODES; anything unrecognised, including an empty or
        // null legacy value, ends as "en".
        return index(l) >= 0 ? l : "en";
    }

    /**
     * Right-to-left layout applies to the Urdu and Arabic codes only; null, unknown and the other
     * codes are left-to-right.
     */
    static boolean rtl(String code) {
        // Constant-first comparison, so a null code yields false instead of throwing.
        return "ur".equals(code) || "ar".equals(code);
    }

    /** Whether an English string has a translation row (exact or templated). */
    static boolean known(String english) {
        // Exact rows are checked first with a hash lookup; the templates are scanned, in sorted
        // order, only on a miss.
        if (EXACT.containsKey(english)) return true;
        // A template counts as known for any slot value, so known("merchant 42") is true through
        // "merchant {}". This method neither splits on line breaks nor looks inside slot values.
        // It can therefore return false for multi-line text that translate would still render line
        // by line.
        for (Template t : TEMPLATES)
            if (t.pattern.matcher(english).matches()) return true;
        // False means neither the exact map nor any template matches the whole string.
        return false;
    }

    /** The translation of an English string in the given language; a missing row
     *  degrades to the English original. */
    static String translate(String code, String english) {
        // Maps the code to a column and starts at depth 0. An unknown code (-1) or English (0)
        // makes the worker return the input unchanged.
        return translate(index(code), english, 0);
    }

    /**
     * Recursive worker: lang is a column index, and depth counts nesting, rising by one for each
     * slot value or split line translated on the way down.
     */
    private static String translate(int lang, String english, int depth) {
        // Null input becomes an empty string, so callers never receive null back.
        if (english == null) return "";
        // The English (0) and unknown (-1) columns return the text as given, and an empty string
        // needs no lookup. This also ends the recursion at once for empty slot values and blank
        // lines.
        if (lang <= 0 || english.isEmpty()) return english;

        // An exact row wins over every template, even at the depth limit, and its target column is
        // returned directly.
        String[] row = EXACT.get(english);
        if (row != null) return row[lang];

        // Templates and line splitting run only below depth 3; at depth 3 only exact rows still
        // apply. For "merchant merchant merchant x", "merchant {}" matches at depth 0 with slot
        // "merchant merchant x". That slot matches again at depth 1 ("merchant x"), and again at
        // depth 2, leaving slot "x". At depth 3 "x" has no exact row and comes back unchanged,
        // which bounds the recursion.
        if (depth < 3) {
            // Templates are tried in descending fixed-text order, and the first full match is
            // used. The loop returns from inside, so no later template is consulted once one
            // matches.
            for (Template t : TEMPLATES) {
                Matcher m = t.pattern.matcher(english);
                // matches() requires the entire string to fit; a template that would fit only part
                // of the text is skipped.
                if (!m.matches()) continue;
                // The target-language text for this row, e.g. "SIM {} kwenye simu hii" in column 2
                // for the English "{} SIM(s) in this phone". Its {} markers may sit in different
                // positions from the English ones.
                String pattern = t.row[lang];
                // Built by copying the fixed target text between markers and inserting a
                // translated slot value at each marker.
                StringBuilder out = new StringBuilder();
                // Position just past the last consumed marker in the target text; it starts at the
                // beginning.
                int last = 0;
                // Walks the target text's {} markers left to right while i numbers the slot being
                // filled, so the i-th marker always receives the i-th English capture group,
                // wherever the English put it. For input "2 SIM(s) in this phone", group 1 is "2"
                // and the Swahili result is "SIM 2 kwenye simu hii".
                for (int i = 1, slot; (slot = pattern.indexOf("{}", last)) >= 0; i++) {
                    // Copies the fixed target text that precedes this marker.
                    out.append(pattern, last, slot);
                    // Each captured value is itself translated one level deeper. "Merchant: Not
                    // paired" thus becomes the target form of "Merchant: {}" with the "Not paired"
                    // row inserted, while a value with no row, such as a number, passes through
                    // unchanged. A marker beyond the English group count receives an empty string,
                    // and groups left over after the last marker are omitted.
                    out.append(i <= m.groupCount() ? translate(lang, m.group(i), depth + 1) : "");
                    // Skips past the two-character marker so the next search starts after it.
                    last = slot + 2;
                }
                // Appends whatever target text follows the last marker; that is the whole target
                // text when it has no markers.
                out.append(pattern.substring(last));
                // The first matching template decides the result; the multi-line split below is
                // not attempted for this text.
                return out.toString();
            }
            // Reached only when no template matched the whole text. Templates use DOTALL, so
            // "Pairing failed: a\nb" is taken by its template first. Its slot "a\nb" is then split
            // here at depth 1, and each line is translated at depth 2.
            if (english.contains("\n")) {
                // Limit -1 keeps trailing empty lines, so "Cancel\n" splits into ["Cancel", ""]
                // and the rejoined result still ends with a newline.
                String[] lines = english.split("\n", -1);
                StringBuilder out = new StringBuilder();
                for (int i = 0; i < lines.length; i++) {
                    // Puts back exactly one newline between lines, preserving the line count and
                    // any blank lines.
                    if (i > 0) out.append('\n');
                    // Each line is translated on its own, one level deeper. Lines without a row
                    // come back unchanged next to translated ones, so the output can mix English
                    // and target-language lines.
                    out.append(translate(lang, lines[i], depth + 1));
                }
                // When no line had a row, the joined result equals the input.
                return out.toString();
            }
        }
        // Fallback when nothing matched or the depth limit was reached: the English text exactly
        // as given.
        return english;
    }

    /**
     * Holds the raw table in a nested class; its array is built when the outer static initializer
     * first reads it.
     */
    static final class Rows {
        /**
         * One row per UI string, in CODES order: the English text first, then the same text in
         * columns 1 to 4. The English entry is the lookup key and must equal the caller's text
         * exactly, including case, punctuation and spacing. A {} marks a slot whose value is
         * carried into the translation, and the target entry's markers are filled in the same
         * order. Their count is not checked at load; only the five-entry length is. EXACT and
         * TEMPLATES keep references to these same row arrays.
         */
        static final String[][] ALL = {
            { "Language", "ভাষা", "Lugha", "زبان", "اللغة" },
            {
                "Connect your phone",
                "আপনার ফোন সংযুক্ত করুন",
                "Unganisha simu yako",
                "اپنا فون جوڑیں",
                "اربط هاتفك",
            },
            {
                "Merchant connection · Phone SMS channel",
                "মার্চেন্ট সংযোগ · ফোন SMS চ্যানেল",
                "Muunganisho wa mfanyabiashara · Chaneli ya SMS ya simu",
                "مرچنٹ کنکشن · فون SMS چینل",
                "اتصال التاجر · قناة SMS عبر الهاتف",
            },
            {
                "Set up this phone",
                "এই ফোন সেটআপ করুন",
                "Weka mipangilio ya simu hii",
                "اس فون کو سیٹ اپ کریں",
                "إعداد هذا الهاتف",
            },
            {
                "Open app permissions",
                "অ্যাপের অনুমতি খুলুন",
                "Fungua ruhusa za programu",
                "ایپ کی اجازتیں کھولیں",
                "فتح أذونات التطبيق",
            },
            {
                "Connected — change merchant",
                "সংযুক্ত — মার্চেন্ট পরিবর্তন করুন",
                "Imeunganishwa — badilisha mfanyabiashara",
                "منسلک — مرچنٹ تبدیل کریں",
                "متصل — تغيير التاجر",
            },
            {
                "Connect to your merchant",
                "আপনার মার্চেন্টের সাথে সংযুক্ত করুন",
                "Unganisha na mfanyabiashara wako",
                "اپنے مرچنٹ سے جڑیں",
                "الاتصال بالتاجر",
            },
            {
                "In the workspace, choose SMS → Phone connection. Scan the QR code with this phone, or copy the connection link and paste it here. You do not need to type a server address.",
                "ওয়ার্কস্পেসে SMS → ফোন সংযোগ বেছে নিন। এই ফোন দিয়ে QR কোড স্ক্যান করুন, অথবা সংযোগ লিংক কপি করে এখানে পেস্ট করুন। সার্ভারের ঠিকানা টাইপ করার দরকার নেই।",
                "Kwenye eneo la kazi, chagua SMS → Muunganisho wa simu. Scan msimbo wa QR kwa simu hii, au nakili kiungo cha muunganisho na ukibandike hapa. Huhitaji kuandika anwani ya seva.",
                "ورک اسپیس میں SMS ← فون کنکشن منتخب کریں۔ اس فون سے QR کوڈ اسکین کریں، یا کنکشن لنک کاپی کر کے یہاں پیسٹ کریں۔ سرور کا پتہ لکھنے کی ضرورت نہیں۔",
                "في مساحة العمل، اختر SMS ← ربط الهاتف. امسح رمز QR بهذا الهاتف، أو انسخ رابط الاتصال والصقه هنا. لا حاجة لكتابة عنوان الخادم.",
            },
            {
                "Scan QR code",
                "QR কোড স্ক্যান করুন",
                "Scan msimbo wa QR",
                "QR کوڈ اسکین کریں",
                "مسح رمز QR",
            },
            {
                "Paste connection link",
                "সংযোগ লিংক পেস্ট করুন",
                "Bandika kiungo cha muunganisho",
                "کنکشن لنک پیسٹ کریں",
                "لصق رابط الاتصال",
            },
            {
                "Merchant address",
                "মার্চেন্টের ঠিকানা",
                "Anwani ya mfanyabiashara",
                "مرچنٹ کا پتہ",
                "عنوان التاجر",
            },
            {
                "Address supplied by your merchant",
                "আপনার মার্চেন্টের দেওয়া ঠিকানা",
                "Anwani uliyopewa na mfanyabiashara wako",
                "آپ کے مرچنٹ کا دیا ہوا پتہ",
                "العنوان الذي زوّدك به التاجر",
            },
            {
                "Connection code",
                "সংযোগ কোড",
                "Msimbo wa muunganisho",
                "کنکشن کوڈ",
                "رمز الاتصال",
            },
            {
                "One-time code",
                "এককালীন কোড",
                "Msimbo wa mara moja",
                "ایک بار کا کوڈ",
                "رمز لمرة واحدة",
            },
            {
                "Enter details manually",
                "নিজে তথ্য লিখুন",
                "Andika taarifa mwenyewe",
                "تفصیلات خود درج کریں",
                "إدخال البيانات يدويًا",
            },
            {
                "Confirm connection",
                "সংযোগ নিশ্চিত করুন",
                "Thibitisha muunganisho",
                "کنکشن کی تصدیق کریں",
                "تأكيد الاتصال",
            },
            {
                "SIM and sending",
                "SIM ও পাঠানো",
                "SIM na utumaji",
                "SIM اور بھیجنا",
                "الشريحة والإرسال",
            },
            {
                "Sending SIM",
                "যে SIM দিয়ে পাঠানো হবে",
                "SIM ya kutuma",
                "بھیجنے والی SIM",
                "شريحة الإرسال",
            },
            {
                "Also send from the other SIM (each SIM has its own daily limit)",
                "অন্য SIM থেকেও পাঠান (প্রতিটি SIM-এর নিজস্ব দৈনিক সীমা আছে)",
                "Tuma pia kupitia SIM nyingine (kila SIM ina kikomo chake cha kila siku)",
                "دوسری SIM سے بھی بھیجیں (ہر SIM کی اپنی روزانہ حد ہے)",
                "الإرسال من الشريحة الأخرى أيضًا (لكل شريحة حدّها اليومي)",
            },
            {
                "Start sending",
                "পাঠানো শুরু করুন",
                "Anza kutuma",
                "بھیجنا شروع کریں",
                "بدء الإرسال",
            },
            {
                "Pause sending",
                "পাঠানো বিরতি দিন",
                "Sitisha utumaji",
                "بھیجنا روکیں",
                "إيقاف الإرسال مؤقتًا",
            },
            {
                "Stop channel",
                "চ্যানেল বন্ধ করুন",
                "Zima chaneli",
                "چینل بند کریں",
                "إيقاف القناة",
            },
            {
                "Device management",
                "ডিভাইস ব্যবস্থাপনা",
                "Usimamizi wa kifaa",
                "ڈیوائس کا انتظام",
                "إدارة الجهاز",
            },
            {
                "Only replies from customers contacted by this phone are synchronized.",
                "শুধু এই ফোন থেকে যোগাযোগ করা গ্রাহকদের উত্তর সিঙ্ক হয়।",
                "Majibu ya wateja waliotumiwa ujumbe na simu hii pekee ndiyo yanayosawazishwa.",
                "صرف انہی گاہکوں کے جوابات سنک ہوتے ہیں جن سے اس فون نے رابطہ کیا۔",
                "تتم مزامنة ردود العملاء الذين تواصل معهم هذا الهاتف فقط.",
            },
            {
                "Unpair this phone",
                "এই ফোনের সংযোগ বাতিল করুন",
                "Tenganisha simu hii",
                "اس فون کا کنکشن ختم کریں",
                "إلغاء ربط هذا الهاتف",
            },
            {
                "Revoke device credentials and clear local follow-up data? Messages already dispatched will not be resent.",
                "ডিভাইসের অনুমতি বাতিল করে ফোনের ফলো-আপ ডেটা মুছবেন? আগে পাঠানো মেসেজ আবার পাঠানো হবে না।",
                "Futa vitambulisho vya kifaa na data ya ufuatiliaji iliyo kwenye simu? Ujumbe uliokwisha tumwa hautatumwa tena.",
                "ڈیوائس کی اسناد منسوخ کر کے فون کا فالو اپ ڈیٹا صاف کریں؟ پہلے بھیجے گئے پیغامات دوبارہ نہیں بھیجے جائیں گے۔",
                "هل تريد إلغاء بيانات اعتماد الجهاز ومسح بيانات المتابعة على الهاتف؟ لن يُعاد إرسال الرسائل المرسلة سابقًا.",
            },
            {
                "Cancel",
                "বাতিল",
                "Ghairi",
                "منسوخ",
                "إلغاء",
            },
            {
                "Unpair",
                "সংযোগ বাতিল",
                "Tenganisha",
                "کنکشن ختم کریں",
                "إلغاء الربط",
            },
            {
                "Back to workspace",
                "ওয়ার্কস্পেসে ফিরুন",
                "Rudi kwenye eneo la kazi",
                "ورک اسپیس پر واپس جائیں",
                "العودة إلى مساحة العمل",
            },
            {
                "Connect to the merchant",
                "মার্চেন্টের সাথে সংযোগ",
                "Unganisha na mfanyabiashara",
                "مرچنٹ سے جڑیں",
                "الاتصال بالتاجر",
            },
            {
                "merchant {}",
                "মার্চেন্ট {}",
                "mfanyabiashara {}",
                "مرچنٹ {}",
                "التاجر {}",
            },
            {
                "scan the code from the workspace",
                "ওয়ার্কস্পেসের কোড স্ক্যান করুন",
                "scan msimbo kutoka eneo la kazi",
                "ورک اسپیس سے کوڈ اسکین کریں",
                "امسح الرمز من مساحة العمل",
            },
            {
                "Allow SMS and phone",
                "SMS ও ফোনের অনুমতি দিন",
                "Ruhusu SMS na simu",
                "SMS اور فون کی اجازت دیں",
                "السماح بالرسائل والهاتف",
            },
            {
                "needed to send and to read replies",
                "পাঠাতে ও উত্তর পড়তে দরকার",
                "inahitajika kutuma na kusoma majibu",
                "بھیجنے اور جوابات پڑھنے کے لیے ضروری",
                "مطلوب للإرسال وقراءة الردود",
            },
            {
                "Choose the sending SIM",
                "যে SIM দিয়ে পাঠাবেন সেটি বেছে নিন",
                "Chagua SIM ya kutuma",
                "بھیجنے والی SIM منتخب کریں",
                "اختر شريحة الإرسال",
            },
            {
                "no active SIM found",
                "কোনো সচল SIM পাওয়া যায়নি",
                "hakuna SIM inayofanya kazi",
                "کوئی فعال SIM نہیں ملی",
                "لا توجد شريحة نشطة",
            },
            {
                "{} SIM(s) in this phone",
                "এই ফোনে {}টি SIM",
                "SIM {} kwenye simu hii",
                "اس فون میں {} SIM",
                "{} شريحة في هذا الهاتف",
            },
            {
                "Allow background running",
                "ব্যাকগ্রাউন্ডে চলার অনুমতি দিন",
                "Ruhusu kufanya kazi chinichini",
                "بیک گراؤنڈ میں چلنے کی اجازت دیں",
                "السماح بالعمل في الخلفية",
            },
            {
                "otherwise the phone stops the channel",
                "না হলে ফোন চ্যানেল বন্ধ করে দেয়",
                "la sivyo simu itazima chaneli",
                "ورنہ فون چینل بند کر دیتا ہے",
                "وإلا سيوقف الهاتف القناة",
            },
            {
                "Allow auto-start",
                "অটো-স্টার্টের অনুমতি দিন",
                "Ruhusu kujiwasha yenyewe",
                "آٹو اسٹارٹ کی اجازت دیں",
                "السماح بالتشغيل التلقائي",
            },
            {
                "Sending",
                "পাঠানো চলছে",
                "Inatuma",
                "بھیجا جا رہا ہے",
                "جارٍ الإرسال",
            },
            {
                "keep it charging, on Wi-Fi",
                "চার্জে ও Wi-Fi-তে রাখুন",
                "iache kwenye chaji na Wi-Fi",
                "چارجنگ اور Wi-Fi پر رکھیں",
                "أبقِه على الشاحن ومتصلًا بشبكة Wi-Fi",
            },
            {
                "Scan the code to connect",
                "সংযোগের জন্য কোড স্ক্যান করুন",
                "Scan msimbo ili kuunganisha",
                "جڑنے کے لیے کوڈ اسکین کریں",
                "امسح الرمز للاتصال",
            },
            {
                "Insert an active SIM",
                "একটি সচল SIM লাগান",
                "Weka SIM inayofanya kazi",
                "فعال SIM ڈالیں",
                "أدخل شريحة نشطة",
            },
            {
                "Camera ready for scanning",
                "স্ক্যানের জন্য ক্যামেরা প্রস্তুত",
                "Kamera iko tayari kuscan",
                "اسکین کے لیے کیمرہ تیار ہے",
                "الكاميرا جاهزة للمسح",
            },
            {
                "The camera is asked for when you scan",
                "স্ক্যান করার সময় ক্যামেরার অনুমতি চাওয়া হবে",
                "Ruhusa ya kamera itaombwa unapo-scan",
                "اسکین کرتے وقت کیمرے کی اجازت مانگی جائے گی",
                "سيُطلب إذن الكاميرا عند المسح",
            },
            {
                "No camera: use Paste connection link",
                "ক্যামেরা নেই: \"সংযোগ লিংক পেস্ট করুন\" ব্যবহার করুন",
                "Hakuna kamera: tumia \"Bandika kiungo cha muunganisho\"",
                "کیمرہ نہیں: \"کنکشن لنک پیسٹ کریں\" استعمال کریں",
                "لا توجد كاميرا: استخدم \"لصق رابط الاتصال\"",
            },
            {
                "Open Settings, Battery, NEXUS Connect and choose Unrestricted",
                "Settings → Battery → NEXUS Connect খুলে Unrestricted বেছে নিন",
                "Fungua Settings → Battery → NEXUS Connect kisha chagua Unrestricted",
                "Settings ← Battery ← NEXUS Connect کھولیں اور Unrestricted منتخب کریں",
                "افتح الإعدادات ← البطارية ← NEXUS Connect واختر \"غير مقيّد\"",
            },
            {
                "Turn on NEXUS Connect here",
                "এখানে NEXUS Connect চালু করুন",
                "Washa NEXUS Connect hapa",
                "یہاں NEXUS Connect آن کریں",
                "فعّل NEXUS Connect هنا",
            },
            {
                "Open Battery / Auto launch for NEXUS Connect and allow it",
                "NEXUS Connect-এর Battery / Auto launch খুলে অনুমতি দিন",
                "Fungua Battery / Auto launch ya NEXUS Connect na uiruhusu",
                "NEXUS Connect کے لیے Battery / Auto launch کھولیں اور اجازت دیں",
                "افتح البطارية / التشغيل التلقائي لـ NEXUS Connect واسمح به",
            },
            {
                "This device has no camera; use Paste connection link instead",
                "এই ডিভাইসে ক্যামেরা নেই; \"সংযোগ লিংক পেস্ট করুন\" ব্যবহার করুন",
                "Kifaa hiki hakina kamera; tumia \"Bandika kiungo cha muunganisho\"",
                "اس ڈیوائس میں کیمرہ نہیں؛ \"کنکشن لنک پیسٹ کریں\" استعمال کریں",
                "لا يحتوي هذا الجهاز على كاميرا؛ استخدم \"لصق رابط الاتصال\"",
            },
            {
                "No camera on this device — use Paste connection link",
                "এই ডিভাইসে ক্যামেরা নেই — \"সংযোগ লিংক পেস্ট করুন\" ব্যবহার করুন",
                "Hakuna kamera kwenye kifaa hiki — tumia \"Bandika kiungo cha muunganisho\"",
                "اس ڈیوائس میں کیمرہ نہیں — \"کنکشن لنک پیسٹ کریں\" استعمال کریں",
                "لا توجد كاميرا في هذا الجهاز — استخدم \"لصق رابط الاتصال\"",
            },
            {
                "Allow the camera to scan the code",
                "কোড স্ক্যান করতে ক্যামেরার অনুমতি দিন",
                "Ruhusu kamera ili kuscan msimbo",
                "کوڈ اسکین کرنے کے لیے کیمرے کی اجازت دیں",
                "اسمح للكاميرا بمسح الرمز",
            },
            {
                "Scan the QR code shown in the merchant workspace",
                "মার্চেন্ট ওয়ার্কস্পেসে দেখানো QR কোড স্ক্যান করুন",
                "Scan msimbo wa QR ulioonyeshwa kwenye eneo la kazi la mfanyabiashara",
                "مرچنٹ ورک اسپیس میں دکھایا گیا QR کوڈ اسکین کریں",
                "امسح رمز QR الظاهر في مساحة عمل التاجر",
            },
            {
                "Scanner could not start ({}) — use Paste connection link instead",
                "স্ক্যানার চালু হয়নি ({}) — \"সংযোগ লিংক পেস্ট করুন\" ব্যবহার করুন",
                "Kichanganuzi hakikuweza kuanza ({}) — tumia \"Bandika kiungo cha muunganisho\"",
                "اسکینر شروع نہیں ہو سکا ({}) — \"کنکشن لنک پیسٹ کریں\" استعمال کریں",
                "تعذّر تشغيل الماسح ({}) — استخدم \"لصق رابط الاتصال\"",
            },
            {
                "Scanner could not start; use Paste connection link instead",
                "স্ক্যানার চালু হয়নি; \"সংযোগ লিংক পেস্ট করুন\" ব্যবহার করুন",
                "Kichanganuzi hakikuweza kuanza; tumia \"Bandika kiungo cha muunganisho\"",
                "اسکینر شروع نہیں ہو سکا؛ \"کنکشن لنک پیسٹ کریں\" استعمال کریں",
                "تعذّر تشغيل الماسح؛ استخدم \"لصق رابط الاتصال\"",
            },
            {
                "Scanner returned no code",
                "স্ক্যানার কোনো কোড পায়নি",
                "Kichanganuzi hakikurudisha msimbo",
                "اسکینر کو کوئی کوڈ نہیں ملا",
                "لم يُرجع الماسح أي رمز",
            },
            {
                "No code was scanned",
                "কোনো কোড স্ক্যান হয়নি",
                "Hakuna msimbo uliochanganuliwa",
                "کوئی کوڈ اسکین نہیں ہوا",
                "لم يتم مسح أي رمز",
            },
            {
                "The camera closed without reading a code. You can try again, or paste the connection link from the merchant workspace instead.",
                "কোড পড়ার আগেই ক্যামেরা বন্ধ হয়ে গেছে। আবার চেষ্টা করুন, অথবা মার্চেন্ট ওয়ার্কস্পেস থেকে সংযোগ লিংক পেস্ট করুন।",
                "Kamera ilifungwa bila kusoma msimbo. Unaweza kujaribu tena, au kubandika kiungo cha muunganisho kutoka eneo la kazi la mfanyabiashara.",
                "کیمرہ کوڈ پڑھے بغیر بند ہو گیا۔ دوبارہ کوشش کریں، یا مرچنٹ ورک اسپیس سے کنکشن لنک پیسٹ کریں۔",
                "أُغلقت الكاميرا دون قراءة رمز. يمكنك المحاولة مجددًا، أو لصق رابط الاتصال من مساحة عمل التاجر.",
            },
            {
                "Paste link",
                "লিংক পেস্ট করুন",
                "Bandika kiungo",
                "لنک پیسٹ کریں",
                "لصق الرابط",
            },
            {
                "Try again",
                "আবার চেষ্টা করুন",
                "Jaribu tena",
                "دوبارہ کوشش کریں",
                "حاول مجددًا",
            },
            {
                "Nothing was scanned",
                "কিছুই স্ক্যান হয়নি",
                "Hakuna kilichochanganuliwa",
                "کچھ بھی اسکین نہیں ہوا",
                "لم يتم مسح أي شيء",
            },
            {
                "Copy the connection link from your merchant workspace first",
                "আগে মার্চেন্ট ওয়ার্কস্পেস থেকে সংযোগ লিংক কপি করুন",
                "Nakili kwanza kiungo cha muunganisho kutoka eneo la kazi la mfanyabiashara",
                "پہلے مرچنٹ ورک اسپیس سے کنکشن لنک کاپی کریں",
                "انسخ رابط الاتصال من مساحة عمل التاجر أولًا",
            },
            {
                "This QR code is not a NEXUS Connect connection code",
                "এই QR কোডটি NEXUS Connect-এর সংযোগ কোড নয়",
                "Msimbo huu wa QR si msimbo wa muunganisho wa NEXUS Connect",
                "یہ QR کوڈ NEXUS Connect کا کنکشن کوڈ نہیں ہے",
                "رمز QR هذا ليس رمز اتصال NEXUS Connect",
            },
            {
                "✕  Close",
                "✕  বন্ধ",
                "✕  Funga",
                "✕  بند کریں",
                "✕  إغلاق",
            },
            {
                "{} — use Paste connection link instead",
                "{} — \"সংযোগ লিংক পেস্ট করুন\" ব্যবহার করুন",
                "{} — tumia \"Bandika kiungo cha muunganisho\"",
                "{} — \"کنکشن لنک پیسٹ کریں\" استعمال کریں",
                "{} — استخدم \"لصق رابط الاتصال\"",
            },
            {
                "Scanner could not open ({})",
                "স্ক্যানার খোলা যায়নি ({})",
                "Kichanganuzi hakikuweza kufunguka ({})",
                "اسکینر نہیں کھل سکا ({})",
                "تعذّر فتح الماسح ({})",
            },
            {
                "Camera unavailable ({})",
                "ক্যামেরা পাওয়া যাচ্ছে না ({})",
                "Kamera haipatikani ({})",
                "کیمرہ دستیاب نہیں ({})",
                "الكاميرا غير متاحة ({})",
            },
            {
                "This phone is already connected to merchant {}. Confirming replaces that binding.",
                "এই ফোনটি ইতিমধ্যে মার্চেন্ট {}-এর সাথে সংযুক্ত। নিশ্চিত করলে আগের সংযোগ বদলে যাবে।",
                "Simu hii tayari imeunganishwa na mfanyabiashara {}. Ukithibitisha, muunganisho huo utabadilishwa.",
                "یہ فون پہلے سے مرچنٹ {} سے منسلک ہے۔ تصدیق کرنے پر وہ کنکشن بدل جائے گا۔",
                "هذا الهاتف مرتبط بالفعل بالتاجر {}. التأكيد يستبدل هذا الربط.",
            },
            {
                "Register this phone?",
                "এই ফোনটি নিবন্ধন করবেন?",
                "Sajili simu hii?",
                "اس فون کو رجسٹر کریں؟",
                "تسجيل هذا الهاتف؟",
            },
            {
                "Connect this merchant?",
                "এই মার্চেন্টের সাথে সংযুক্ত করবেন?",
                "Unganisha na mfanyabiashara huyu?",
                "اس مرچنٹ سے جوڑیں؟",
                "الاتصال بهذا التاجر؟",
            },
            {
                "Replace the current merchant?",
                "বর্তমান মার্চেন্ট বদলাবেন?",
                "Badilisha mfanyabiashara wa sasa?",
                "موجودہ مرچنٹ تبدیل کریں؟",
                "استبدال التاجر الحالي؟",
            },
            {
                "Merchant server: {}",
                "মার্চেন্ট সার্ভার: {}",
                "Seva ya mfanyabiashara: {}",
                "مرچنٹ سرور: {}",
                "خادم التاجر: {}",
            },
            {
                "This is a registration code: the phone is added to the merchant and starts working as soon as a SIM is selected.",
                "এটি একটি নিবন্ধন কোড: ফোনটি মার্চেন্টের সাথে যুক্ত হবে এবং SIM বেছে নিলেই কাজ শুরু করবে।",
                "Huu ni msimbo wa usajili: simu itaongezwa kwa mfanyabiashara na kuanza kazi mara tu SIM itakapochaguliwa.",
                "یہ رجسٹریشن کوڈ ہے: فون مرچنٹ میں شامل ہو جائے گا اور SIM منتخب ہوتے ہی کام شروع کر دے گا۔",
                "هذا رمز تسجيل: سيُضاف الهاتف إلى التاجر ويبدأ العمل فور اختيار شريحة.",
            },
            {
                "Sending stays off until you select a SIM and start the channel.",
                "SIM বেছে নিয়ে চ্যানেল চালু না করা পর্যন্ত পাঠানো বন্ধ থাকবে।",
                "Utumaji utabaki umezimwa hadi uchague SIM na uwashe chaneli.",
                "جب تک آپ SIM منتخب کر کے چینل شروع نہیں کرتے، بھیجنا بند رہے گا۔",
                "يبقى الإرسال متوقفًا حتى تختار شريحة وتشغّل القناة.",
            },
            {
                "Connect",
                "সংযুক্ত করুন",
                "Unganisha",
                "جوڑیں",
                "اتصال",
            },
            {
                "Replace",
                "বদলান",
                "Badilisha",
                "تبدیل کریں",
                "استبدال",
            },
            {
                "SMS and SIM permissions are already granted",
                "SMS ও SIM-এর অনুমতি আগেই দেওয়া আছে",
                "Ruhusa za SMS na SIM tayari zimetolewa",
                "SMS اور SIM کی اجازتیں پہلے سے دی جا چکی ہیں",
                "أذونات الرسائل والشريحة ممنوحة بالفعل",
            },
            {
                "Open Android Settings, Apps, NEXUS Connect, Permissions",
                "Android Settings → Apps → NEXUS Connect → Permissions খুলুন",
                "Fungua Settings za Android → Apps → NEXUS Connect → Permissions",
                "Android Settings ← Apps ← NEXUS Connect ← Permissions کھولیں",
                "افتح إعدادات Android ← التطبيقات ← NEXUS Connect ← الأذونات",
            },
            {
                "Camera permission denied; use Paste connection link instead",
                "ক্যামেরার অনুমতি দেওয়া হয়নি; \"সংযোগ লিংক পেস্ট করুন\" ব্যবহার করুন",
                "Ruhusa ya kamera imekataliwa; tumia \"Bandika kiungo cha muunganisho\"",
                "کیمرے کی اجازت نہیں ملی؛ \"کنکشن لنک پیسٹ کریں\" استعمال کریں",
                "تم رفض إذن الكاميرا؛ استخدم \"لصق رابط الاتصال\"",
            },
            {
                "Camera permission denied — use Paste connection link",
                "ক্যামেরার অনুমতি দেওয়া হয়নি — \"সংযোগ লিংক পেস্ট করুন\" ব্যবহার করুন",
                "Ruhusa ya kamera imekataliwa — tumia \"Bandika kiungo cha muunganisho\"",
                "کیمرے کی اجازت نہیں ملی — \"کنکشن لنک پیسٹ کریں\" استعمال کریں",
                "تم رفض إذن الكاميرا — استخدم \"لصق رابط الاتصال\"",
            },
            {
                "Permission required",
                "অনুমতি প্রয়োজন",
                "Ruhusa inahitajika",
                "اجازت درکار ہے",
                "الإذن مطلوب",
            },
            {
                "One or more required permissions were not granted. If Android no longer shows the permission prompt, open this app's permission settings to review SMS, Phone and notification access. Sending stays disabled until permissions are granted.",
                "এক বা একাধিক প্রয়োজনীয় অনুমতি দেওয়া হয়নি। Android আর অনুমতির প্রশ্ন না দেখালে এই অ্যাপের অনুমতি সেটিংস খুলে SMS, Phone ও notification অনুমতি দেখে নিন। অনুমতি না দেওয়া পর্যন্ত পাঠানো বন্ধ থাকবে।",
                "Ruhusa moja au zaidi zinazohitajika hazikutolewa. Kama Android haionyeshi tena ombi la ruhusa, fungua mipangilio ya ruhusa ya programu hii ukague SMS, Simu na arifa. Utumaji utabaki umezimwa hadi ruhusa zitolewe.",
                "ایک یا زیادہ ضروری اجازتیں نہیں دی گئیں۔ اگر Android اب اجازت کا سوال نہیں دکھاتا تو اس ایپ کی اجازتوں کی سیٹنگز کھول کر SMS، فون اور نوٹیفکیشن کی اجازت دیکھیں۔ اجازت ملنے تک بھیجنا بند رہے گا۔",
                "لم يتم منح إذن مطلوب واحد أو أكثر. إذا لم يعد Android يعرض طلب الإذن، افتح إعدادات أذونات هذا التطبيق لمراجعة الرسائل والهاتف والإشعارات. يبقى الإرسال متوقفًا حتى تُمنح الأذونات.",
            },
            {
                "Open settings",
                "সেটিংস খুলুন",
                "Fungua mipangilio",
                "سیٹنگز کھولیں",
                "فتح الإعدادات",
            },
            {
                "Permissions granted. Pair the device and select a SIM to start.",
                "অনুমতি দেওয়া হয়েছে। শুরু করতে ডিভাইস সংযুক্ত করে একটি SIM বেছে নিন।",
                "Ruhusa zimetolewa. Unganisha kifaa na uchague SIM ili kuanza.",
                "اجازتیں مل گئیں۔ شروع کرنے کے لیے ڈیوائس جوڑیں اور SIM منتخب کریں۔",
                "تم منح الأذونات. اربط الجهاز واختر شريحة للبدء.",
            },
            {
                "No active SIM available",
                "কোনো সচল SIM নেই",
                "Hakuna SIM inayofanya kazi",
                "کوئی فعال SIM دستیاب نہیں",
                "لا توجد شريحة نشطة متاحة",
            },
            {
                "Pair this phone first",
                "আগে এই ফোনটি সংযুক্ত করুন",
                "Unganisha simu hii kwanza",
                "پہلے اس فون کو جوڑیں",
                "اربط هذا الهاتف أولًا",
            },
            {
                "Grant the required permissions first",
                "আগে প্রয়োজনীয় অনুমতি দিন",
                "Toa kwanza ruhusa zinazohitajika",
                "پہلے ضروری اجازتیں دیں",
                "امنح الأذونات المطلوبة أولًا",
            },
            {
                "Select a valid SIM",
                "একটি সচল SIM বেছে নিন",
                "Chagua SIM sahihi",
                "درست SIM منتخب کریں",
                "اختر شريحة صالحة",
            },
            {
                "Pairing is already in progress",
                "সংযোগ প্রক্রিয়া ইতিমধ্যে চলছে",
                "Muunganisho tayari unaendelea",
                "کنکشن پہلے سے جاری ہے",
                "الربط قيد التنفيذ بالفعل",
            },
            {
                "Already paired. Revoke the original merchant binding before pairing with another merchant.",
                "ইতিমধ্যে সংযুক্ত। অন্য মার্চেন্টের সাথে সংযোগের আগে আগের সংযোগ বাতিল করুন।",
                "Tayari imeunganishwa. Ondoa muunganisho wa mfanyabiashara wa awali kabla ya kuunganisha na mwingine.",
                "پہلے سے منسلک ہے۔ کسی اور مرچنٹ سے جوڑنے سے پہلے پرانا کنکشن ختم کریں۔",
                "مرتبط بالفعل. ألغِ ربط التاجر الحالي قبل الربط بتاجر آخر.",
            },
            {
                "Enter the complete HTTPS channel address from the backend",
                "ব্যাকএন্ড থেকে পুরো HTTPS চ্যানেল ঠিকানা লিখুন",
                "Andika anwani kamili ya chaneli ya HTTPS kutoka kwenye mfumo",
                "بیک اینڈ سے مکمل HTTPS چینل کا پتہ درج کریں",
                "أدخل عنوان القناة الكامل بصيغة HTTPS من النظام",
            },
            {
                "Enter the pairing code",
                "সংযোগ কোড লিখুন",
                "Andika msimbo wa kuunganisha",
                "کنکشن کوڈ درج کریں",
                "أدخل رمز الربط",
            },
            {
                "Paired. Grant permissions and select a SIM before starting",
                "সংযুক্ত হয়েছে। শুরু করার আগে অনুমতি দিন ও SIM বেছে নিন",
                "Imeunganishwa. Toa ruhusa na uchague SIM kabla ya kuanza",
                "منسلک ہو گیا۔ شروع کرنے سے پہلے اجازتیں دیں اور SIM منتخب کریں",
                "تم الربط. امنح الأذونات واختر شريحة قبل البدء",
            },
            {
                "Merchant device paired successfully",
                "ডিভাইস সফলভাবে মার্চেন্টের সাথে সংযুক্ত হয়েছে",
                "Kifaa kimeunganishwa na mfanyabiashara kwa mafanikio",
                "ڈیوائس کامیابی سے مرچنٹ سے منسلک ہو گئی",
                "تم ربط الجهاز بالتاجر بنجاح",
            },
            {
                "Pairing failed: {}",
                "সংযোগ ব্যর্থ: {}",
                "Kuunganisha kumeshindikana: {}",
                "کنکشن ناکام: {}",
                "فشل الربط: {}",
            },
            {
                "Could not release the current binding: {}",
                "বর্তমান সংযোগ ছাড়ানো যায়নি: {}",
                "Imeshindikana kuondoa muunganisho wa sasa: {}",
                "موجودہ کنکشن ختم نہیں ہو سکا: {}",
                "تعذّر إلغاء الربط الحالي: {}",
            },
            {
                "Unpaired; local follow-up data cleared",
                "সংযোগ বাতিল হয়েছে; ফোনের ফলো-আপ ডেটা মুছে ফেলা হয়েছে",
                "Imetenganishwa; data ya ufuatiliaji kwenye simu imefutwa",
                "کنکشن ختم ہو گیا؛ فون کا فالو اپ ڈیٹا صاف ہو گیا",
                "تم إلغاء الربط ومُسحت بيانات المتابعة على الهاتف",
            },
            {
                "Unpairing failed. Check the connection or revoke credentials in the backend",
                "সংযোগ বাতিল ব্যর্থ। ইন্টারনেট দেখুন অথবা ব্যাকএন্ড থেকে অনুমতি বাতিল করুন",
                "Kutenganisha kumeshindikana. Angalia mtandao au ondoa vitambulisho kwenye mfumo",
                "کنکشن ختم کرنا ناکام۔ انٹرنیٹ چیک کریں یا بیک اینڈ میں اسناد منسوخ کریں",
                "فشل إلغاء الربط. تحقق من الاتصال أو ألغِ بيانات الاعتماد من النظام",
            },
            {
                "Not paired",
                "সংযুক্ত নয়",
                "Haijaunganishwa",
                "منسلک نہیں",
                "غير مرتبط",
            },
            {
                "Not bound",
                "সংযুক্ত নয়",
                "Haijaunganishwa",
                "منسلک نہیں",
                "غير مرتبط",
            },
            {
                "Merchant: {}",
                "মার্চেন্ট: {}",
                "Mfanyabiashara: {}",
                "مرچنٹ: {}",
                "التاجر: {}",
            },
            {
                "Connecting to merchant backend",
                "মার্চেন্ট সার্ভারের সাথে সংযোগ হচ্ছে",
                "Inaunganisha na seva ya mfanyabiashara",
                "مرچنٹ سرور سے جڑ رہا ہے",
                "جارٍ الاتصال بخادم التاجر",
            },
            {
                "Channel started",
                "চ্যানেল চালু হয়েছে",
                "Chaneli imeanza",
                "چینل شروع ہو گیا",
                "بدأت القناة",
            },
            {
                "Channel running — device {}",
                "চ্যানেল চলছে — ডিভাইস {}",
                "Chaneli inafanya kazi — kifaa {}",
                "چینل چل رہا ہے — ڈیوائس {}",
                "القناة تعمل — الجهاز {}",
            },
            {
                "Bound and confirmed by the server · device {}",
                "সংযুক্ত ও সার্ভার নিশ্চিত করেছে · ডিভাইস {}",
                "Imeunganishwa na kuthibitishwa na seva · kifaa {}",
                "منسلک اور سرور سے تصدیق شدہ · ڈیوائس {}",
                "مرتبط ومؤكَّد من الخادم · الجهاز {}",
            },
            {
                "The merchant rejected this phone ({}). Scan or paste the connection link again.",
                "মার্চেন্ট এই ফোনটি গ্রহণ করেনি ({})। আবার সংযোগ লিংক স্ক্যান বা পেস্ট করুন।",
                "Mfanyabiashara amekataa simu hii ({}). Scan au bandika kiungo cha muunganisho tena.",
                "مرچنٹ نے اس فون کو مسترد کر دیا ({})۔ کنکشن لنک دوبارہ اسکین یا پیسٹ کریں۔",
                "رفض التاجر هذا الهاتف ({}). امسح رابط الاتصال أو الصقه مجددًا.",
            },
            {
                "Bound, but the server did not confirm ({})",
                "সংযুক্ত, কিন্তু সার্ভার নিশ্চিত করেনি ({})",
                "Imeunganishwa, lakini seva haijathibitisha ({})",
                "منسلک ہے، لیکن سرور نے تصدیق نہیں کی ({})",
                "مرتبط، لكن الخادم لم يؤكد ({})",
            },
            {
                "New messages paused; receipt sync remains active",
                "নতুন মেসেজ পাঠানো বিরতিতে; রসিদ সিঙ্ক চালু আছে",
                "Ujumbe mpya umesitishwa; usawazishaji wa risiti unaendelea",
                "نئے پیغامات روک دیے گئے؛ رسید کی سنک جاری ہے",
                "تم إيقاف الرسائل الجديدة مؤقتًا؛ تبقى مزامنة الإيصالات نشطة",
            },
            {
                "Channel stopped; start again to resume receipt sync",
                "চ্যানেল বন্ধ; রসিদ সিঙ্ক চালু করতে আবার শুরু করুন",
                "Chaneli imezimwa; anza tena ili kuendelea kusawazisha risiti",
                "چینل بند ہے؛ رسید کی سنک کے لیے دوبارہ شروع کریں",
                "توقفت القناة؛ شغّلها مجددًا لاستئناف مزامنة الإيصالات",
            },
            {
                "No longer authorised by the merchant backend. Scan or paste the connection link again to reconnect.",
                "মার্চেন্ট সার্ভার আর এই ফোনকে অনুমতি দিচ্ছে না। আবার সংযোগ করতে সংযোগ লিংক স্ক্যান বা পেস্ট করুন।",
                "Seva ya mfanyabiashara haiiruhusu tena simu hii. Scan au bandika kiungo cha muunganisho tena ili kuunganisha upya.",
                "مرچنٹ سرور اب اس فون کو اجازت نہیں دیتا۔ دوبارہ جڑنے کے لیے کنکشن لنک اسکین یا پیسٹ کریں۔",
                "لم يعد خادم التاجر يأذن لهذا الهاتف. امسح رابط الاتصال أو الصقه مجددًا لإعادة الربط.",
            },
            {
                "Channel error: {}",
                "চ্যানেল ত্রুটি: {}",
                "Hitilafu ya chaneli: {}",
                "چینل میں خرابی: {}",
                "خطأ في القناة: {}",
            },
            {
                "Still failing after {} automatic retries. Check the SIM, then tap Start follow-up channel.",
                "{} বার স্বয়ংক্রিয় চেষ্টার পরও ব্যর্থ। SIM দেখে নিয়ে \"পাঠানো শুরু করুন\" চাপুন।",
                "Bado inashindwa baada ya majaribio {} ya kiotomatiki. Angalia SIM, kisha bonyeza \"Anza kutuma\".",
                "{} خودکار کوششوں کے بعد بھی ناکام۔ SIM چیک کریں، پھر \"بھیجنا شروع کریں\" دبائیں۔",
                "لا يزال الفشل مستمرًا بعد {} محاولات تلقائية. تحقق من الشريحة ثم اضغط \"بدء الإرسال\".",
            },
            {
                "Resumed automatically after a pause (retry {}/{})",
                "বিরতির পর স্বয়ংক্রিয়ভাবে আবার চালু হয়েছে (চেষ্টা {}/{})",
                "Imeendelea yenyewe baada ya kusitishwa (jaribio {}/{})",
                "وقفے کے بعد خود بخود دوبارہ شروع ہوا (کوشش {}/{})",
                "استُؤنف تلقائيًا بعد توقف (محاولة {}/{})",
            },
            {
                "Paused by the merchant console; review the records before restarting",
                "মার্চেন্ট কনসোল থেকে বিরতি দেওয়া হয়েছে; আবার চালুর আগে রেকর্ড দেখে নিন",
                "Imesitishwa na dashibodi ya mfanyabiashara; kagua rekodi kabla ya kuanza tena",
                "مرچنٹ کنسول نے روک دیا؛ دوبارہ شروع کرنے سے پہلے ریکارڈ دیکھیں",
                "أوقفته لوحة تحكم التاجر مؤقتًا؛ راجع السجلات قبل إعادة التشغيل",
            },
            {
                "SEND_SMS permission missing",
                "SMS পাঠানোর অনুমতি নেই",
                "Ruhusa ya kutuma SMS haipo",
                "SMS بھیجنے کی اجازت نہیں",
                "إذن إرسال الرسائل غير ممنوح",
            },
            {
                "Choose a SIM before sending",
                "পাঠানোর আগে একটি SIM বেছে নিন",
                "Chagua SIM kabla ya kutuma",
                "بھیجنے سے پہلے SIM منتخب کریں",
                "اختر شريحة قبل الإرسال",
            },
            {
                "Selected SIM is no longer active",
                "বেছে নেওয়া SIM আর সচল নেই",
                "SIM uliyochagua haifanyi kazi tena",
                "منتخب SIM اب فعال نہیں",
                "الشريحة المختارة لم تعد نشطة",
            },
            {
                "Task received; awaiting Android sending receipt",
                "কাজ পাওয়া গেছে; Android-এর পাঠানোর রসিদের অপেক্ষা",
                "Kazi imepokelewa; inasubiri risiti ya kutuma ya Android",
                "کام موصول ہوا؛ Android کی بھیجنے کی رسید کا انتظار",
                "تم استلام المهمة؛ بانتظار إيصال الإرسال من Android",
            },
            {
                "Last message not sent ({}); continuing ({}/{})",
                "শেষ মেসেজটি পাঠানো যায়নি ({}); চালিয়ে যাওয়া হচ্ছে ({}/{})",
                "Ujumbe wa mwisho haukutumwa ({}); inaendelea ({}/{})",
                "آخری پیغام نہیں گیا ({})؛ جاری ہے ({}/{})",
                "لم تُرسل الرسالة الأخيرة ({})؛ يستمر الإرسال ({}/{})",
            },
            {
                "{} messages in a row were not sent ({}). Paused; retries by itself in 30 minutes. Check the SIM credit and signal.",
                "পরপর {}টি মেসেজ পাঠানো যায়নি ({})। বিরতি দেওয়া হয়েছে; ৩০ মিনিট পর নিজে আবার চেষ্টা করবে। SIM-এর ব্যালেন্স ও নেটওয়ার্ক দেখুন।",
                "Ujumbe {} mfululizo haukutumwa ({}). Imesitishwa; itajaribu tena yenyewe baada ya dakika 30. Angalia salio la SIM na mtandao.",
                "لگاتار {} پیغامات نہیں گئے ({})۔ روک دیا گیا؛ 30 منٹ بعد خود دوبارہ کوشش کرے گا۔ SIM کا بیلنس اور سگنل چیک کریں۔",
                "لم تُرسل {} رسائل متتالية ({}). تم الإيقاف مؤقتًا؛ ستُعاد المحاولة تلقائيًا بعد 30 دقيقة. تحقق من رصيد الشريحة والإشارة.",
            },
            {
                "Restarted after boot",
                "ফোন চালুর পর আবার শুরু হয়েছে",
                "Imeanza upya baada ya simu kuwashwa",
                "فون آن ہونے کے بعد دوبارہ شروع ہوا",
                "أُعيد التشغيل بعد إقلاع الهاتف",
            },
            {
                "Restarted after boot (sending paused)",
                "ফোন চালুর পর আবার শুরু হয়েছে (পাঠানো বিরতিতে)",
                "Imeanza upya baada ya simu kuwashwa (utumaji umesitishwa)",
                "فون آن ہونے کے بعد دوبارہ شروع ہوا (بھیجنا رکا ہوا ہے)",
                "أُعيد التشغيل بعد إقلاع الهاتف (الإرسال متوقف مؤقتًا)",
            },
            {
                "Could not restart after boot; open the app",
                "ফোন চালুর পর আবার শুরু করা যায়নি; অ্যাপটি খুলুন",
                "Imeshindikana kuanza upya baada ya simu kuwashwa; fungua programu",
                "فون آن ہونے کے بعد دوبارہ شروع نہیں ہو سکا؛ ایپ کھولیں",
                "تعذّرت إعادة التشغيل بعد الإقلاع؛ افتح التطبيق",
            },
            {
                "Could not save customer reply; check device storage",
                "গ্রাহকের উত্তর সংরক্ষণ করা যায়নি; ফোনের স্টোরেজ দেখুন",
                "Imeshindikana kuhifadhi jibu la mteja; angalia nafasi ya kifaa",
                "گاہک کا جواب محفوظ نہیں ہو سکا؛ فون کی اسٹوریج چیک کریں",
                "تعذّر حفظ رد العميل؛ تحقق من مساحة التخزين",
            },
            {
                "Receipt storage error; paused",
                "রসিদ সংরক্ষণে ত্রুটি; বিরতি দেওয়া হয়েছে",
                "Hitilafu ya kuhifadhi risiti; imesitishwa",
                "رسید محفوظ کرنے میں خرابی؛ روک دیا گیا",
                "خطأ في حفظ الإيصال؛ تم الإيقاف مؤقتًا",
            },
            {
                "Device credentials invalid; pair again in the backend",
                "ডিভাইসের অনুমতি সঠিক নয়; আবার সংযোগ করুন",
                "Vitambulisho vya kifaa si sahihi; unganisha tena",
                "ڈیوائس کی اسناد درست نہیں؛ دوبارہ جوڑیں",
                "بيانات اعتماد الجهاز غير صالحة؛ أعد الربط",
            },
            {
                "Server rejected request (HTTP {}). Channel paused; review backend records before restarting. Stored receipts are retained.",
                "সার্ভার অনুরোধ গ্রহণ করেনি (HTTP {})। চ্যানেল বিরতিতে; আবার চালুর আগে ব্যাকএন্ড রেকর্ড দেখুন। সংরক্ষিত রসিদ রাখা আছে।",
                "Seva imekataa ombi (HTTP {}). Chaneli imesitishwa; kagua rekodi za mfumo kabla ya kuanza tena. Risiti zilizohifadhiwa zimebaki.",
                "سرور نے درخواست مسترد کر دی (HTTP {})۔ چینل روک دیا گیا؛ دوبارہ شروع کرنے سے پہلے بیک اینڈ ریکارڈ دیکھیں۔ محفوظ رسیدیں برقرار ہیں۔",
                "رفض الخادم الطلب (HTTP {}). تم إيقاف القناة مؤقتًا؛ راجع سجلات النظام قبل إعادة التشغيل. الإيصالات المحفوظة باقية.",
            },
            {
                "Request refused",
                "অনুরোধ প্রত্যাখ্যাত",
                "Ombi limekataliwa",
                "درخواست مسترد",
                "تم رفض الطلب",
            },
            {
                "Only HTTPS server URLs are allowed",
                "শুধু HTTPS সার্ভার ঠিকানা চলবে",
                "Anwani za seva za HTTPS pekee ndizo zinaruhusiwa",
                "صرف HTTPS سرور ایڈریس کی اجازت ہے",
                "يُسمح فقط بعناوين خوادم HTTPS",
            },
            {
                "Response too large",
                "সার্ভারের উত্তর খুব বড়",
                "Jibu la seva ni kubwa mno",
                "سرور کا جواب بہت بڑا ہے",
                "استجابة الخادم كبيرة جدًا",
            },
            {
                "Merchant SMS follow-up",
                "মার্চেন্ট SMS ফলো-আপ",
                "Ufuatiliaji wa SMS wa mfanyabiashara",
                "مرچنٹ SMS فالو اپ",
                "متابعة SMS للتاجر",
            },
            {
                "Merchant SMS device",
                "মার্চেন্ট SMS ডিভাইস",
                "Kifaa cha SMS cha mfanyabiashara",
                "مرچنٹ SMS ڈیوائس",
                "جهاز SMS للتاجر",
            },
            {
                "Channel service active; tasks and limits are managed in the backend",
                "চ্যানেল সার্ভিস চালু; কাজ ও সীমা ব্যাকএন্ড থেকে নিয়ন্ত্রিত হয়",
                "Huduma ya chaneli inafanya kazi; kazi na vikomo vinasimamiwa kwenye mfumo",
                "چینل سروس فعال ہے؛ کام اور حدیں بیک اینڈ سے کنٹرول ہوتی ہیں",
                "خدمة القناة نشطة؛ تُدار المهام والحدود من النظام",
            },
            {
                "Scan QR",
                "QR স্ক্যান",
                "Scan QR",
                "QR اسکین",
                "مسح QR",
            },
            {
                "Invalid connection certificate. Loading stopped.",
                "সংযোগের সার্টিফিকেট সঠিক নয়। লোড বন্ধ করা হয়েছে।",
                "Cheti cha muunganisho si halali. Upakiaji umesimamishwa.",
                "کنکشن سرٹیفیکیٹ درست نہیں۔ لوڈنگ روک دی گئی۔",
                "شهادة الاتصال غير صالحة. تم إيقاف التحميل.",
            },
            {
                "Use the phone SMS channel in this app. Download updates from My account.",
                "এই অ্যাপে ফোন SMS চ্যানেল ব্যবহার করুন। আপডেট My account থেকে ডাউনলোড করুন।",
                "Tumia chaneli ya SMS ya simu ndani ya programu hii. Pakua masasisho kutoka My account.",
                "اس ایپ میں فون SMS چینل استعمال کریں۔ اپ ڈیٹس My account سے ڈاؤن لوڈ کریں۔",
                "استخدم قناة SMS عبر الهاتف في هذا التطبيق. نزّل التحديثات من My account.",
            },
            {
                "This device has no camera",
                "এই ডিভাইসে ক্যামেরা নেই",
                "Kifaa hiki hakina kamera",
                "اس ڈیوائس میں کیمرہ نہیں",
                "لا يحتوي هذا الجهاز على كاميرا",
            },
            {
                "Scanner could not start; use Phone connection in the workspace",
                "স্ক্যানার চালু হয়নি; ওয়ার্কস্পেসে ফোন সংযোগ ব্যবহার করুন",
                "Kichanganuzi hakikuweza kuanza; tumia Muunganisho wa simu kwenye eneo la kazi",
                "اسکینر شروع نہیں ہو سکا؛ ورک اسپیس میں فون کنکشن استعمال کریں",
                "تعذّر تشغيل الماسح؛ استخدم ربط الهاتف في مساحة العمل",
            },
            {
                "Camera permission is needed to scan",
                "স্ক্যান করতে ক্যামেরার অনুমতি দরকার",
                "Ruhusa ya kamera inahitajika ili kuscan",
                "اسکین کے لیے کیمرے کی اجازت ضروری ہے",
                "يلزم إذن الكاميرا للمسح",
            },
            {
                "Open portal.example in your browser",
                "ব্রাউজারে portal.example খুলুন",
                "Fungua portal.example kwenye kivinjari chako",
                "اپنے براؤزر میں portal.example کھولیں",
                "افتح portal.example في متصفحك",
            },
            {
                "This app only opens the merchant workspace and login pages.",
                "এই অ্যাপ শুধু মার্চেন্ট ওয়ার্কস্পেস ও লগইন পেজ খোলে।",
                "Programu hii hufungua eneo la kazi la mfanyabiashara na kurasa za kuingia pekee.",
                "یہ ایپ صرف مرچنٹ ورک اسپیس اور لاگ ان صفحات کھولتی ہے۔",
                "يفتح هذا التطبيق مساحة عمل التاجر وصفحات تسجيل الدخول فقط.",
            },
        };

        /**
         * Data-only holder; the private constructor blocks instantiation.
         */
        private Rows() {}
    }
}
