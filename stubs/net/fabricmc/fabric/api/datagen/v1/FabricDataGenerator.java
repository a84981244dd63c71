// Stand-in of Fabric API, so the mod builds and runs here.
package net.fabricmc.fabric.api.datagen.v1;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class FabricDataGenerator {
    public final Path output;
    private final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator(Path output) { this.output = output; }

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    /** Runs every provider of every pack into the output folder and counts the files there. */
    public long run() throws IOException {
        for (Pack pack : packs) pack.providers.forEach(provider -> provider.accept(output));
        if (!Files.exists(output)) return 0;
        try (Stream<Path> files = Files.walk(output)) {
            return files.filter(Files::isRegularFile).count();
        }
    }

    public static class Pack {
        public final List<Consumer<Path>> providers = new ArrayList<>();
    }
}
