// Build-time step of the koin3 module: maven-shade-plugin relocates org.koin to discovery.koin in the class
// files but not in META-INF/*.kotlin_module, where kotlinc looks up top-level functions by package. This
// rewrites the package names in those files, in place in the shaded jar.
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import kotlin.metadata.jvm.KmModule;
import kotlin.metadata.jvm.KmPackageParts;
import kotlin.metadata.jvm.KotlinModuleMetadata;

public class RelocateKotlinModule {
    /**
     * Prefixes are matched in both the dotted and the slash form: "org.koin.core" becomes
     * "discovery.koin.core" and "org/koin/core/KoinKt" becomes "discovery/koin/core/KoinKt".
     * Anything else is returned unchanged.
     */
    static String relocate(String name) {
        if (name.startsWith("org.koin")) return "discovery.koin" + name.substring("org.koin".length());
        if (name.startsWith("org/koin")) return "discovery/koin" + name.substring("org/koin".length());
        return name;
    }

    public static void main(String[] args) throws IOException {
        // A jar: URI opens the shaded jar as a file system, so the writes below land in the jar
        // when it closes.
        URI uri = URI.create("jar:" + Paths.get(args[0]).toUri());
        try (FileSystem jar = FileSystems.newFileSystem(uri, Map.of());
             Stream<Path> files = Files.list(jar.getPath("META-INF"))) {
            // Only files directly in META-INF are visited; the cast turns the stream into
            // something a for loop can iterate.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".kotlin_module"))::iterator) {
                KotlinModuleMetadata metadata = KotlinModuleMetadata.read(Files.readAllBytes(file));
                KmModule module = metadata.getKmModule();
                Map<String, KmPackageParts> relocated = new LinkedHashMap<>();
                for (Map.Entry<String, KmPackageParts> entry : module.getPackageParts().entrySet()) {
                    List<String> facades = new ArrayList<>();
                    for (String facade : entry.getValue().getFileFacades()) facades.add(relocate(facade));
                    Map<String, String> parts = new LinkedHashMap<>();
                    // Both sides of each multi-file part entry are relocated, the part class and
                    // the facade class it belongs to.
                    entry.getValue().getMultiFileClassParts().forEach((k, v) -> parts.put(relocate(k), relocate(v)));
                    relocated.put(relocate(entry.getKey()), new KmPackageParts(facades, parts));
                }
                // The map is cleared and refilled because relocation changes the keys, so the
                // entries cannot be updated in place. The module is then serialized back over the
                // same file.
                module.getPackageParts().clear();
                module.getPackageParts().putAll(relocated);
                Files.write(file, metadata.write());
            }
        }
    }
}
