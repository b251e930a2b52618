/*
 * Turns the AAR lists that Maven wrote into inputs for a plain javac build. For each AAR, main has
 * unpack copy its jars into a class folder and its res/, R.txt and manifest under target/aars. It
 * then runs aapt once over the app's and the libraries' resources. Last, it loads the app's R.txt
 * and has writeLibraryR rebuild each library's R class from it, so library code compiles against
 * the ids the app was linked with. Unpacking must finish before the aapt command is complete, and
 * aapt must finish before its R.txt is read.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven at generate-sources (no Android Gradle plugin here): unpacks the AARs that
 * maven-dependency-plugin listed, puts their classes on the class path, links the resources with aapt into
 * target/app.ap_ and writes the R classes (ours from aapt, each library's from its R.txt).
 * Arguments: the project folder and the framework-res.apk to link against.
 */
public class AndroidPrep {
    /**
     * A colon-separated list for --extra-packages; aapt writes an R class with the app's ids for
     * each of these packages as well.
     */
    private static final String EXTRA_PACKAGES = "unnamed:com.tuya.smart.homepage.device.list";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m lays R.java out in package folders under -J; --auto-add-overlay lets the library -S
        // folders added below bring in resources the app doesn't declare.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-S", base.resolve("src/main/res").toString()));
        // Maps a manifest package to its R.txt, in AAR order; a later AAR with the same package
        // replaces an earlier one.
        Map<String, Path> libraries = new LinkedHashMap<>();
        for (Path aar : aars(target.resolve("main-aars.txt"))) {
            Path dir = unpack(aar, target, target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
            Path symbols = dir.resolve("R.txt");
            // A missing or empty R.txt means no symbols, so no R class is written for that
            // library.
            if (Files.exists(symbols) && Files.size(symbols) > 0) {
                libraries.put(manifestPackage(dir.resolve("AndroidManifest.xml")), symbols);
            }
        }
        // Test AARs add only classes; their unpacked resources are never linked.
        for (Path aar : aars(target.resolve("test-aars.txt"))) {
            unpack(aar, target, target.resolve("test-classes"));
        }
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("app.ap_").toString(),
                "--output-text-symbols", target.toString(), "--extra-packages", EXTRA_PACKAGES));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the build and shows the full command.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
        // Keyed by "class name", e.g. "string app_name" for the line "int string app_name
        // 0x7f0b0002"; the limit of four fields keeps an int[] value that contains spaces in one
        // piece.
        Map<String, String> values = new TreeMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] fields = line.split(" ", 4);
            values.put(fields[1] + " " + fields[2], line);
        }
        for (Map.Entry<String, Path> library : libraries.entrySet()) {
            writeLibraryR(gen, library.getKey(), library.getValue(), values);
        }
    }

    private static List<Path> aars(Path listFile) throws IOException {
        List<Path> result = new ArrayList<>();
        if (Files.exists(listFile)) {
            // The list is one line joined by the path separator (":" or ";"); a missing file gives
            // no AARs, and trim plus the empty check drop a trailing newline.
            for (String entry : Files.readString(listFile).trim().split(java.io.File.pathSeparator)) {
                if (!entry.isEmpty()) {
                    result.add(Paths.get(entry));
                }
            }
        }
        return result;
    }

    /** Unzips res/, R.txt and the manifest to target/aars/NAME, and the classes of classes.jar and libs/*.jar to classes. */
    private static Path unpack(Path aar, Path target, Path classes) throws IOException {
        // lib-1.0.aar unpacks to target/aars/lib-1.0, so two AARs with the same file name share
        // one folder.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aars").resolve(name);
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String entryName = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                if (entryName.equals("classes.jar") || (entryName.startsWith("libs/") && entryName.endsWith(".jar"))) {
                    extractJar(zip, classes);
                } else if (entryName.startsWith("res/") || entryName.equals("R.txt") || entryName.equals("AndroidManifest.xml")) {
                    Path out = dir.resolve(entryName);
                    Files.createDirectories(out.getParent());
                    // Files.copy stops at the end of the current entry, so the loop goes on with
                    // the next one.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return dir;
    }

    private static void extractJar(InputStream in, Path classes) throws IOException {
        // Left unclosed: closing a ZipInputStream also closes the AAR stream under it, which the
        // caller's loop still reads.
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Every other entry lands at its path under the class folder; a later jar's entry
            // overwrites an earlier one with the same path.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                continue;
            }
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static String manifestPackage(Path manifest) throws IOException {
        // The first package="..." in the raw text wins; a manifest without one stops the build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }

    /** Writes PACKAGE.R with the library's own symbols and the values that aapt gave them in the app. */
    private static void writeLibraryR(Path gen, String pkg, Path symbols, Map<String, String> values) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(symbols)) {
            String[] fields = line.split(" ", 4);
            // Only symbols that aapt also gave the app, and that have a value field, are kept.
            String app = fields.length < 4 ? null : values.get(fields[1] + " " + fields[2]);
            if (app == null) {
                continue;
            }
            // Type and value come from the app's line: library "int id title 0x7f080001" with app
            // "int id title 0x7f0c0017" gives "public static final int title = 0x7f0c0017;" in
            // class id.
            String[] appFields = app.split(" ", 4);
            types.computeIfAbsent(fields[1], t -> new StringBuilder())
                    .append("    public static final ").append(appFields[0]).append(' ').append(appFields[2])
                    .append(" = ").append(appFields[3]).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src.append("}\n"));
    }
}
