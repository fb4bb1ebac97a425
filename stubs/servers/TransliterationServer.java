/*
 * Stand-in for the transliteration service at www.google.com/inputtools/request
 * (ime=transliteration_en_bn, text, num). Each word of text is written in Bengali script by
 * phonetic rules: the word is cut into consonant and vowel units (longest Latin match first), a
 * vowel after a consonant becomes its sign, "o" after a consonant is the inherent vowel inside a
 * word, and touching consonants are joined by a hasanta where Bengali spelling usually joins them
 * (before the first vowel, doubled letters, after n, m, s or sh except before r). Where the sound is ambiguous (short
 * or long vowel, inherent or written o, joined or not, dental or retroflex, s or sh) a unit has
 * alternatives: the first candidate takes every preferred form, each further one switches one
 * unit (vowels first, then joins, then consonants), up to num candidates.
 * Answers ["SUCCESS",[["word",["c1","c2",...]],...]] with non-ASCII as \\u escapes; a request
 * without text, with another ime or a bad num answers 400.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransliterationServer implements HttpHandler {
    static final Map<String, String[]> CONSONANTS = table("kkh ksh:ক্ষ kh:খ k q:ক gh:ঘ g:গ ng:ঙ"
            + " chh:ছ ch:চ,ছ c:চ jh:ঝ j:জ,য z:য,জ th:থ,ঠ t:ত,ট dh:ধ,ঢ d:দ,ড n:ন,ণ ph f:ফ p:প"
            + " bh v:ভ b:ব m:ম rh:ঢ় r:র,ড় l:ল sh:শ,ষ s:স,শ h:হ x:ক্স y:য়,য");
    static final Map<String, String[]> VOWELS = table("aa a:আ ii ee:ঈ,ই i:ই,ঈ uu:ঊ,উ oo u:উ,ঊ"
            + " e:এ o:অ,ও rri:ঋ w:ও");
    static final Map<String, String> SIGNS = new HashMap<>();
    static {
        String[] pairs = {"আা", "ইি", "ঈী", "উু", "ঊূ", "এে", "ওো", "ঋৃ"};
        for (String pair : pairs)
            SIGNS.put(pair.substring(0, 1), pair.substring(1));
    }

    /** "k1 k2:v1,v2 ..." : keys without a value take the next value given. */
    static Map<String, String[]> table(String spec) {
        Map<String, String[]> map = new HashMap<>();
        List<String> keys = new ArrayList<>();
        for (String token : spec.split(" ")) {
            int colon = token.indexOf(':');
            keys.add(colon < 0 ? token : token.substring(0, colon));
            if (colon >= 0) {
                for (String key : keys)
                    map.put(key, token.substring(colon + 1).split(","));
                keys.clear();
            }
        }
        return map;
    }

    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/inputtools/request")) {
            StubServers.send(ex, 404, "text/plain", "no such path");
            return;
        }
        Map<String, String> q = StubServers.query(ex);
        String text = q.getOrDefault("text", "").trim();
        int num;
        try {
            num = Math.max(1, Math.min(10, Integer.parseInt(q.getOrDefault("num", "5"))));
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (text.isEmpty() || num == 0 || !"transliteration_en_bn".equals(q.get("ime"))) {
            StubServers.send(ex, 400, "application/json", "[\"FAILED_TO_PARSE_REQUEST_BODY\"]");
            return;
        }
        StringBuilder out = new StringBuilder("[\"SUCCESS\",[");
        String sep = "";
        for (String word : text.split("\\s+")) {
            out.append(sep).append('[').append(json(word)).append(",[");
            sep = "";
            for (String candidate : transliterate(word.toLowerCase(), num)) {
                out.append(sep).append(json(candidate));
                sep = ",";
            }
            out.append("]]");
        }
        StubServers.send(ex, 200, "application/json; charset=UTF-8", out.append("]]").toString());
    }

    /** Up to num Bengali spellings of one Latin word, the most likely first. */
    static List<String> transliterate(String word, int num) {
        List<String[]> units = new ArrayList<>();
        List<Integer> kinds = new ArrayList<>(); // 0 vowel, 1 join, 2 consonant or other
        boolean consonant = false; // the last unit is a consonant still carrying its inherent vowel
        boolean vowelSeen = false;
        String last = "";
        for (int i = 0; i < word.length(); ) {
            String v = longest(word, i, VOWELS), c = longest(word, i, CONSONANTS);
            int next = i + Math.max(v == null ? 0 : v.length(), c == null ? 0 : c.length());
            if (v != null && (c == null || v.length() >= c.length())) {
                String[] forms = VOWELS.get(v);
                if (v.equals("w") && consonant) {
                    forms = new String[]{"্ব"};
                } else if (v.equals("o") && consonant) {
                    forms = next == word.length() ? new String[]{"ো", ""} : new String[]{"", "ো"};
                } else if (consonant) {
                    forms = forms.clone();
                    for (int k = 0; k < forms.length; k++)
                        forms[k] = SIGNS.get(forms[k]);
                } else if (!units.isEmpty() && v.equals("a")) {
                    forms = new String[]{"য়া", "আ"};
                } else if (!units.isEmpty() && v.equals("o")) {
                    forms = new String[]{"ও"};
                }
                consonant = v.equals("w") && consonant;
                vowelSeen = true;
                units.add(forms);
                kinds.add(0);
            } else if (c != null) {
                boolean vowelNext = next < word.length() && longest(word, next, VOWELS) != null;
                if (c.equals("ng") && !vowelNext) {
                    units.add(new String[]{"ং"});
                    kinds.add(2);
                    consonant = false;
                    i = next;
                    continue;
                }
                if (consonant && c.equals("y")) {
                    units.add(new String[]{"্য"});
                } else {
                    if (consonant) {
                        boolean join = !vowelSeen || c.equals(last)
                                || (" n m s sh ".contains(" " + last + " ") && !c.equals("r"));
                        units.add(join ? new String[]{"্", ""} : new String[]{"", "্"});
                        kinds.add(1);
                    }
                    // ড় is never joined nor first
                    units.add(c.equals("r") && (consonant || !vowelSeen) ? new String[]{"র"} : CONSONANTS.get(c));
                }
                kinds.add(2);
                consonant = true;
                last = c;
            } else {
                next = i + 1;
                units.add(new String[]{word.substring(i, next)});
                kinds.add(2);
                consonant = false;
            }
            i = next;
        }
        Set<String> out = new LinkedHashSet<>();
        out.add(join(units, -1, 0));
        for (int kind = 0; kind <= 2; kind++)
            for (int u = 0; u < units.size(); u++)
                for (int o = 1; kinds.get(u) == kind && o < units.get(u).length && out.size() < num; o++)
                    out.add(join(units, u, o));
        return new ArrayList<>(out);
    }

    /** The key of table matching word at i, longest first. */
    static String longest(String word, int i, Map<String, String[]> table) {
        for (int n = Math.min(3, word.length() - i); n > 0; n--) {
            if (table.containsKey(word.substring(i, i + n)))
                return word.substring(i, i + n);
        }
        return null;
    }

    /** Every unit in its first form, except unit u in form o. */
    static String join(List<String[]> units, int u, int o) {
        StringBuilder s = new StringBuilder();
        for (int k = 0; k < units.size(); k++)
            s.append(units.get(k)[k == u ? o : 0]);
        return s.toString();
    }

    static String json(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\')
                out.append('\\').append(ch);
            else if (ch < 0x20 || ch > 0x7e)
                out.append(String.format("\\u%04x", (int) ch));
            else
                out.append(ch);
        }
        return out.append('"').toString();
    }
}
