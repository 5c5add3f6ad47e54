/*
 * Prepares Android dependencies and resources for a Maven build from key=value arguments held in
 * the static opts map. main reads the AAR list files, explode unpacks each AAR into its own
 * directory and copies its jars into a classes directory, and the unpacked main AARs then feed a
 * single aapt run. Library packages whose manifest and non-empty R.txt exist, and whose
 * classes.jar mentions their own R classes, are added as extra packages so aapt writes an R.java
 * for each of them.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Build helper run by Maven (exec-maven-plugin, generate-sources) as a JDK 11+ single-file program.
 * 1. Unzips every AAR listed in the main list into build/aars/<groupId>_<file>/ and extracts its
 *    classes.jar (+ libs/*.jar) into target/classes; same for the test list into target/test-classes.
 * 2. Runs Debian's aapt over the app res/ plus every AAR res/ (overlays, dependency order) and writes
 *    R.java for the app package and for each library package whose classes reference its own R.
 *
 * Args (key=value): mainAars testAars buildDir classes testClasses manifest res assets framework aapt genDir apk
 */
public class AndroidPrep {
  static Map<String, String> opts = new HashMap<>();

  public static void main(String[] args) throws Exception {
    // Splits at the first '=', so values may contain '='. An argument without '=' makes substring
    // throw, and a repeated key keeps its last value.
    for (String s : args) { int i = s.indexOf('='); opts.put(s.substring(0, i), s.substring(i + 1)); }
    long t0 = System.currentTimeMillis();
    Path build = Paths.get(opts.get("buildDir"));
    Path aarRoot = build.resolve("aars");
    List<Path> mainDirs = explode(readList(opts.get("mainAars")), aarRoot, Paths.get(opts.get("classes")));
    // Test AARs are unpacked into the same aars root, but only the main AAR directories supply
    // res, assets and extra packages.
    explode(readList(opts.get("testAars")), aarRoot, Paths.get(opts.get("testClasses")));

    List<String> resDirs = new ArrayList<>();
    List<String> assetDirs = new ArrayList<>();
    LinkedHashSet<String> extra = new LinkedHashSet<>();
    for (Path d : mainDirs) {
      Path res = d.resolve("res");
      // Directories holding only subdirectories, or nothing, are left out of the aapt arguments.
      if (Files.isDirectory(res) && hasFiles(res)) resDirs.add(res.toString());
      Path assets = d.resolve("assets");
      if (Files.isDirectory(assets) && hasFiles(assets)) assetDirs.add(assets.toString());
      Path man = d.resolve("AndroidManifest.xml");
      Path rtxt = d.resolve("R.txt");
      // Only libraries whose R.txt exists and is non-empty are checked. The package comes from the
      // manifest root's package attribute.
      if (Files.exists(man) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
        String pkg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(man.toFile())
            .getDocumentElement().getAttribute("package");
        if (referencesOwnR(d.resolve("classes.jar"), pkg)) extra.add(pkg);
      }
    }
    Path gen = Paths.get(opts.get("genDir"));
    Files.createDirectories(gen);
    Path apk = Paths.get(opts.get("apk"));
    Files.createDirectories(apk.getParent());
    List<String> cmd = new ArrayList<>(List.of(opts.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "--no-version-vectors",
        "-M", opts.get("manifest"), "-I", opts.get("framework"), "-J", gen.toString(), "-F", apk.toString()));
    // The app's res comes first, followed by the library res dirs in the order their AARs were
    // listed.
    cmd.add("-S"); cmd.add(opts.get("res"));
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    if (Files.isDirectory(Paths.get(opts.get("assets")))) { cmd.add("-A"); cmd.add(opts.get("assets")); }
    for (String s : assetDirs) { cmd.add("-A"); cmd.add(s); }
    // The LinkedHashSet drops duplicate packages and keeps first-seen order, for example
    // "a.b:c.d".
    if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
    // The command is written out before aapt starts, so it is on disk even when aapt fails.
    Files.write(build.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)), StandardCharsets.UTF_8);
    System.out.println("[AndroidPrep] extra packages: " + String.join(":", extra));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    // A non-zero exit throws, which stops main and the build step that runs it.
    if (rc != 0) throw new RuntimeException("aapt failed with exit code " + rc + ": " + cmd);
    System.out.println("[AndroidPrep] done in " + (System.currentTimeMillis() - t0) + " ms, "
        + mainDirs.size() + " AARs, " + resDirs.size() + " res dirs");
  }

  static List<Path> readList(String file) throws IOException {
    List<Path> out = new ArrayList<>();
    // A null or missing list file yields an empty list rather than an error.
    if (file == null || !Files.exists(Paths.get(file))) return out;
    String s = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).trim();
    if (s.isEmpty()) return out;
    // Entries are split on the platform path separator, which is ':' on Unix. Entries not ending
    // in .aar are dropped.
    for (String e : s.split(File.pathSeparator)) if (e.endsWith(".aar")) out.add(Paths.get(e));
    return out;
  }

  /** Unzips each AAR into its own directory (named groupId_file, from the local-repo path) and extracts its jars. */
  static List<Path> explode(List<Path> aars, Path root, Path classesDir) throws IOException {
    List<Path> dirs = new ArrayList<>();
    Files.createDirectories(classesDir);
    for (Path aar : aars) {
      // ~/.m2/repository/<group path>/<artifactId>/<version>/<file>.aar -> unique by artifactId+version+group path
      Path ver = aar.getParent(), art = ver.getParent(), grp = art.getParent();
      // The name joins the last group-path segment and the file name. For example,
      // .../org/example/lib/1.0/lib-1.0.aar gives grp "example" and name "example_lib-1.0".
      String name = grp.getFileName() + "_" + aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = root.resolve(name);
      unzip(Files.newInputStream(aar), dir, null);
      dirs.add(dir);
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      Path libs = dir.resolve("libs");
      if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) { ds.forEach(jars::add); }
      // All jars go into one classes directory, so a later jar overwrites same-named entries. Each
      // jar's manifest is skipped.
      for (Path j : jars) unzip(Files.newInputStream(j), classesDir, "META-INF/MANIFEST.MF");
    }
    return dirs;
  }

  static void unzip(InputStream in, Path dest, String skip) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        // When skip is null no entry is skipped, because equals(null) is false.
        if (e.getName().equals(skip)) continue;
        Path out = dest.resolve(e.getName()).normalize();
        // Normalizing and then checking the prefix rejects entries such as "../x" that would
        // resolve outside dest.
        if (!out.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        // Files.copy reads only up to the end of the current entry, because ZipInputStream signals
        // end of stream there.
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (var s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  /** True if any class in the jar names <pkg>/R or <pkg>/R$... in its constant pool. */
  static boolean referencesOwnR(Path jar, String pkg) throws IOException {
    if (!Files.exists(jar)) return false;
    // Only "<pkg path>/R$" is searched for, so only nested R classes match. For example,
    // "com.example.lib" gives "com/example/lib/R$".
    byte[] needle = (pkg.replace('.', '/') + "/R$").getBytes(StandardCharsets.UTF_8);
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (!e.getName().endsWith(".class")) continue;
        byte[] b = z.readAllBytes();
        outer:
        for (int i = 0; i + needle.length <= b.length; i++) {
          // On a mismatch, the labeled continue moves to the next start offset. The first full
          // match in any class returns true at once.
          for (int k = 0; k < needle.length; k++) if (b[i + k] != needle[k]) continue outer;
          return true;
        }
      }
    }
    return false;
  }
}
