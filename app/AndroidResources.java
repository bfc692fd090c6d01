// Build-time step of the app module (run by exec-maven-plugin at generate-sources): unpacks the AARs that
// Maven copied to target/aar/{main,test} onto the class paths, adapts their res to Debian's aapt, runs aapt
// over the app's res and theirs, writes one R class per library package with the merged ids, and points
// Robolectric at the manifest and the resources apk.
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Every step runs from main in a fixed order: the libraries are unpacked before their res is
 * patched, and aapt runs before writeLibraryRClasses, which reads the R.txt that aapt writes.
 */
public class AndroidResources {
    /**
     * Written into the Robolectric config as the custom package; libraries whose manifest declares
     * it get no R of their own from writeLibraryRClasses.
     */
    static final String APP_PACKAGE = "com.veltavo.ahcgo";
    /** The code's own packages whose R it imports: they get the whole merged R, as the app's does. */
    static final List<String> CODE_PACKAGES = List.of(
            "com.veltavo.videoplayer", "com.veltavo.luna", "com.veltavo.luna.mobile", "com.veltavo.adtech", "com.comscore");
    /**
     * Given to aapt with -I so that references to the platform's own resources and android:
     * attributes resolve; the file must exist on the build machine.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * args[0] is the module's source tree (holding src/main) and args[1] its build output folder.
     * Both are made absolute so every path handed to aapt and Robolectric works from any working
     * directory.
     */
    public static void main(String[] args) throws Exception {
        Path tree = Path.of(args[0]).toAbsolutePath().normalize();
        Path target = Path.of(args[1]).toAbsolutePath().normalize();
        // The returned folders come in sorted AAR file name order, and this is also the order of
        // their -S folders on the aapt command line.
        List<Path> libraries = unpack(target.resolve("aar/main"), target.resolve("aar/unpacked"), target.resolve("classes"));
        // The test AARs only add classes to test-classes: their folder list is dropped, so their
        // res never reaches aapt.
        unpack(target.resolve("aar/test"), target.resolve("aar/unpacked-test"), target.resolve("test-classes"));
        for (Path library : libraries) patchResources(library.resolve("res"));
        Path rSources = target.resolve("generated-sources/r");
        Files.createDirectories(rSources);
        aapt(tree, target, libraries, rSources);
        // R.txt is the file that --output-text-symbols writes into target.
        writeLibraryRClasses(libraries, target.resolve("R.txt"), rSources);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Robolectric reads this properties file from the test class path. The manifest key names
        // the source manifest, not the copy in target whose action names were changed for aapt.
        Files.writeString(config, "android_merged_manifest=" + tree.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Unzips each AAR into a folder of its own, and its classes.jar and libs/*.jar into classes. */
    static List<Path> unpack(Path aars, Path unpacked, Path classes) throws IOException {
        // A module with no AARs of that kind has no such folder and gets an empty list.
        List<Path> folders = new ArrayList<>();
        if (!Files.isDirectory(aars)) return folders;
        List<Path> files;
        try (Stream<Path> list = Files.list(aars)) {
            // Sorted because Files.list gives no fixed order; this keeps the unpack and overlay
            // order the same from build to build.
            files = list.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : files) {
            // Each AAR gets a folder named after its file without the extension, so "lib-1.2.aar"
            // unpacks into unpacked/lib-1.2.
            Path folder = unpacked.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(Files.newInputStream(aar), folder);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(folder.resolve("classes.jar"))) jars.add(folder.resolve("classes.jar"));
            if (Files.isDirectory(folder.resolve("libs"))) {
                try (Stream<Path> libs = Files.list(folder.resolve("libs"))) {
                    libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            // All jars go into the one classes folder and REPLACE_EXISTING lets a later class file
            // overwrite an earlier one. The later one is the later AAR in sorted order, or within
            // one AAR a libs jar after classes.jar.
            for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
            folders.add(folder);
        }
        return folders;
    }

    static void unzip(InputStream input, Path destination) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(input)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = destination.resolve(entry.getName()).normalize();
                // An entry whose normalized path leaves the destination, such as "../x", is
                // skipped rather than written.
                if (!out.startsWith(destination)) continue;
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // The parent is created here because a zip need not list directory entries
                    // before the files in them.
                    Files.createDirectories(out.getParent());
                    // Files.copy reads only to the end of the current entry and leaves the
                    // ZipInputStream open for the next getNextEntry.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** What aapt 1 can't read in newer libraries' res. */
    static void patchResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> xmls;
        try (Stream<Path> walk = Files.walk(res)) {
            xmls = walk.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path xml : xmls) {
            // Only the file's own folder name is tested, so qualified folders such as values-v21
            // or layout-land match the prefixes below.
            String folder = xml.getParent().getFileName().toString();
            String text = Files.readString(xml, StandardCharsets.UTF_8);
            String patched = text;
            if (folder.startsWith("values")) {
                // The rewrites turn id tags into item tags and drop format from redeclared
                // android: attrs. They also turn percent dimens into fractions, so <dimen
                // name="a">50%</dimen> becomes an item with format "fraction", and bare-number
                // dimens into floats: "0.5" becomes format "float". "16dp" matches neither pattern
                // and stays a dimen.
                patched = patched.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1")
                        .replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%p?)</dimen>",
                                "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                        .replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>(-?[0-9.]+)</dimen>",
                                "<item type=\"dimen\" format=\"float\" name=\"$1\">$2</item>");
            } else if (folder.startsWith("layout")) {
                // "@+id/" declares the id where it is used, so a layout no longer depends on some
                // values file declaring it.
                patched = patched.replace("\"@id/", "\"@+id/");
            }
            // Files with no match are left untouched on disk.
            if (!patched.equals(text)) Files.writeString(xml, patched, StandardCharsets.UTF_8);
        }
    }

    static void aapt(Path tree, Path target, List<Path> libraries, Path rSources) throws Exception {
        // aapt 1 refuses '-' in intent action names, which the platform takes: it gets them as '_', and
        // the compiled manifest gets them back (same length, so the string pool keeps its offsets).
        String source = Files.readString(tree.resolve("src/main/AndroidManifest.xml"));
        // Keys are the underscore forms and values the originals; the LinkedHashMap keeps the
        // order of first appearance, and a repeated action name collapses to one entry.
        Map<String, String> hyphenated = new LinkedHashMap<>();
        Matcher action = Pattern.compile("<action android:name=\"([^\"]*-[^\"]*)\"").matcher(source);
        while (action.find()) hyphenated.put(action.group(1).replace('-', '_'), action.group(1));
        // String.replace changes every occurrence in the manifest, not only inside action tags;
        // "a.b-c" becomes "a.b_c" everywhere.
        for (Map.Entry<String, String> name : hyphenated.entrySet()) source = source.replace(name.getValue(), name.getKey());
        Path manifest = target.resolve("AndroidManifest.xml");
        Files.writeString(manifest, source);
        // -m makes package folders under -J, and --extra-packages makes aapt write the same R into
        // each listed package as well.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK,
                "--extra-packages", String.join(":", CODE_PACKAGES)));
        Path appRes = tree.resolve("src/main/res");
        if (Files.isDirectory(appRes)) command.addAll(List.of("-S", appRes.toString()));
        for (Path library : libraries) {
            if (Files.isDirectory(library.resolve("res"))) command.addAll(List.of("-S", library.resolve("res").toString()));
        }
        Path assets = tree.resolve("src/main/assets");
        if (Files.isDirectory(assets)) command.addAll(List.of("-A", assets.toString()));
        // target.resolve("resources.ap_") is the resources apk that main later names in the
        // Robolectric config.
        command.addAll(List.of("-J", rSources.toString(), "--output-text-symbols", target.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process process = new ProcessBuilder(command).inheritIO().start();
        // A failing aapt stops the build here, before the manifest is restored or any library R is
        // written.
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");
        if (hyphenated.isEmpty()) return;
        // The apk is opened as a zip file system, and the rewritten manifest entry is stored back
        // when it closes.
        try (FileSystem apk = FileSystems.newFileSystem(target.resolve("resources.ap_"))) {
            Path compiled = apk.getPath("AndroidManifest.xml");
            byte[] bytes = Files.readAllBytes(compiled);
            for (Map.Entry<String, String> name : hyphenated.entrySet()) {
                // Both encodings are tried because a binary XML string pool holds UTF-16LE or
                // UTF-8 strings. '-' and '_' take the same bytes in either, so lengths match.
                for (java.nio.charset.Charset charset : List.of(StandardCharsets.UTF_16LE, StandardCharsets.UTF_8)) {
                    replaceAll(bytes, name.getKey().getBytes(charset), name.getValue().getBytes(charset));
                }
            }
            Files.write(compiled, bytes);
        }
    }

    private static void replaceAll(byte[] bytes, byte[] from, byte[] to) {
        // Bytes are replaced in place at every match, and scanning goes on from the next byte.
        // This keeps the array length only because to is never longer than from here.
        for (int i = 0; i + from.length <= bytes.length; i++) {
            if (Arrays.equals(bytes, i, i + from.length, from, 0, from.length)) System.arraycopy(to, 0, bytes, i, to.length);
        }
    }

    /** One R class per library package, holding that library's symbols with the merged values. */
    static void writeLibraryRClasses(List<Path> libraries, Path mergedSymbols, Path rSources) throws IOException {
        // Lines look like "int id name 0x7f…" or "int[] styleable Name { 0x…, 0x… }". The limit of
        // 4 keeps the whole value as the last part, and the key is "type name".
        Map<String, String> merged = new LinkedHashMap<>();
        for (String line : Files.readAllLines(mergedSymbols)) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) merged.put(parts[1] + " " + parts[2], line);
        }
        Pattern packageName = Pattern.compile("package=\"([^\"]+)\"");
        // The maps are TreeMaps so that packages, types and names come out sorted and the
        // generated sources stay stable.
        Map<String, Map<String, TreeMap<String, String>>> byPackage = new TreeMap<>();
        for (Path library : libraries) {
            Path symbols = library.resolve("R.txt");
            Path manifest = library.resolve("AndroidManifest.xml");
            if (!Files.exists(symbols) || !Files.exists(manifest)) continue;
            Matcher matcher = packageName.matcher(Files.readString(manifest));
            if (!matcher.find()) continue;
            String pkg = matcher.group(1);
            // These packages are skipped because aapt already writes their R, through the manifest
            // package or --extra-packages.
            if (pkg.equals(APP_PACKAGE) || CODE_PACKAGES.contains(pkg)) continue;
            Map<String, TreeMap<String, String>> types = byPackage.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(symbols)) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 4) continue;
                String mergedLine = merged.get(parts[1] + " " + parts[2]);
                // Symbols missing from the merged table are dropped from the library's R.
                if (mergedLine == null) continue;
                String[] values = mergedLine.split(" ", 4);
                // For example, "int[] styleable Foo { 0x7f010001 }" becomes "public static int[]
                // Foo = { 0x7f010001};".
                String declaration = "public static " + values[0] + " " + values[2] + " = "
                        + values[3].replace(" }", "}") + ";";
                // Two AARs declaring the same package share one R, and a repeated name keeps the
                // last declaration.
                types.computeIfAbsent(parts[1], k -> new TreeMap<>()).put(parts[2], declaration);
            }
        }
        for (Map.Entry<String, Map<String, TreeMap<String, String>>> entry : byPackage.entrySet()) {
            StringBuilder source = new StringBuilder("package " + entry.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeMap<String, String>> type : entry.getValue().entrySet()) {
                source.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String declaration : type.getValue().values()) source.append("    ").append(declaration).append('\n');
                source.append("  }\n");
            }
            source.append("}\n");
            // For example, package a.b.c gets generated-sources/r/a/b/c/R.java.
            Path file = rSources.resolve(entry.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, source);
        }
    }
}
