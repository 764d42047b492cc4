// Stand-in host helper: loads assets/<ns>/lang/en_us.json (a flat JSON object of strings) from pack folders.
package standin.mc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

public final class LangFiles {
    private LangFiles() {}

    /** Merges every pack's en_us.json in order, later packs overriding; unreadable files are skipped with a warning. */
    public static Map<String, String> load(List<Path> packRoots) {
        Map<String, String> out = new HashMap<>();
        for (Path root : packRoots) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets, Files::isDirectory)) {
                for (Path ns : namespaces) {
                    Path file = ns.resolve("lang/en_us.json");
                    if (!Files.isRegularFile(file)) continue;
                    try {
                        out.putAll(parse(Files.readString(file, StandardCharsets.UTF_8)));
                    } catch (IOException | IllegalArgumentException e) {
                        LoggerFactory.getLogger(LangFiles.class).warn("Skipping {}: {}", file, e.getMessage());
                    }
                }
            } catch (IOException e) {
                LoggerFactory.getLogger(LangFiles.class).warn("Cannot list {}: {}", assets, e.getMessage());
            }
        }
        return out;
    }

    /** Parses {"key": "value", ...}; throws IllegalArgumentException on anything else. */
    public static Map<String, String> parse(String json) {
        Parser p = new Parser(json);
        Map<String, String> out = new HashMap<>();
        p.expect('{');
        if (!p.consume('}')) {
            do {
                String key = p.string();
                p.expect(':');
                // Only string values are accepted and they are kept as written, unlike Minecraft's
                // language loader, which also takes number and boolean values as text and rewrites
                // %d and %f style placeholders to %s.
                out.put(key, p.string());
            } while (p.consume(','));
            p.expect('}');
        }
        if (p.skipWs() < json.length()) throw new IllegalArgumentException("Trailing content at " + p.pos);
        return out;
    }

    private static final class Parser {
        private final String s;
        private int pos;

        Parser(String s) { this.s = s.startsWith("\uFEFF") ? s.substring(1) : s; }

        int skipWs() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
            return pos;
        }

        boolean consume(char c) {
            if (skipWs() < s.length() && s.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        void expect(char c) {
            if (!consume(c)) throw new IllegalArgumentException("Expected '" + c + "' at " + pos);
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= s.length()) throw new IllegalArgumentException("Unterminated string");
                char c = s.charAt(pos++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (pos >= s.length()) throw new IllegalArgumentException("Unterminated escape");
                char e = s.charAt(pos++);
                switch (e) {
                    case '"', '\\', '/' -> sb.append(e);
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'n' -> sb.append('\n');
                    case 'r' -> sb.append('\r');
                    case 't' -> sb.append('\t');
                    case 'u' -> {
                        if (pos + 4 > s.length()) throw new IllegalArgumentException("Bad \\u escape");
                        try {
                            sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw new IllegalArgumentException("Bad \\u escape at " + pos);
                        }
                        pos += 4;
                    }
                    default -> throw new IllegalArgumentException("Bad escape \\" + e);
                }
            }
        }
    }
}
