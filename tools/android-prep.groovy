// Android build steps that Maven lacks, run by gmavenplus in the initialize phase:
//  1. unpack every AAR of the build, jetify the ones still on android.support, and put each
//     classes.jar (and libs/*.jar) on the class paths as a system-scope dependency;
//  2. register the ARouter route tables the way ARouter's build plugin does (LogisticsCenter.loadRouterMap);
//  3. aapt: R.java for the app and each library package, the resource APK, Robolectric's test_config;
//  4. copy the sources that compile (all of src/main/java and stubs/java less tools/not-compiling.txt)
//     into target/filtered-src, where kotlinc, kapt and javac read them.
import org.apache.maven.model.Dependency
import org.objectweb.asm.*
import groovy.xml.XmlSlurper

def basedir = project.basedir
def target = new File(project.build.directory)
def props = project.properties
def aarRoot = new File(target, 'aars'); aarRoot.mkdirs()

// ---- 1. AARs --------------------------------------------------------------------------------
def aars = project.artifacts.findAll { it.type == 'aar' }.sort { it.id }
def aarDirs = []
aars.each { a ->
    def dir = new File(aarRoot, "${a.groupId}__${a.artifactId}__${a.version}")
    if (!new File(dir, '.done').exists()) {
        ant.delete(dir: dir, quiet: true)
        ant.unzip(src: a.file, dest: dir)
        fixRes(new File(dir, 'res'))
        def cls = new File(dir, 'classes.jar')
        if (cls.exists() && !a.groupId.startsWith('androidx') && refersToSupport(cls)) {
            jetify(cls)
        }
        if (a.artifactId == 'arouter-api') registerRoutes(cls)
        new File(dir, '.done').text = a.file.path
    }
    aarDirs << [artifact: a, dir: dir]
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.eachWithIndex { jar, i ->
        def d = new Dependency(groupId: 'aar.' + a.groupId, artifactId: a.artifactId + (i ? "-lib$i" : ''), version: a.version,
                scope: 'system', systemPath: jar.absolutePath)
        project.dependencies.add(d)
    }
}
def plainJars = project.artifacts.findAll { it.type != 'aar' && it.file }*.file*.absolutePath
project.setResolvedArtifacts(null)
project.setDependencyArtifacts(null)

// aapt 1 cannot read a few newer forms in AAR resources: rewrite them once, at unpack time
def fixRes(File res) {
    if (!res.exists()) return
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml') || !f.parentFile.name.startsWith('values')) return
        def t = f.getText('UTF-8')
        def n = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                 .replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
                 .replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
                 .replaceAll(/<attr name="android:lStar"\s*\/>/, '')
        if (n != t) f.write(n, 'UTF-8')
    }
}

def refersToSupport(File jar) {
    new java.util.zip.ZipFile(jar).withCloseable { z ->
        z.entries().toList().any { e -> !e.directory && new String(z.getInputStream(e).bytes, 'ISO-8859-1').contains('android/support/') }
    }
}

def jetify(File jar) {
    def cfg = Class.forName('com.android.tools.build.jetifier.core.config.ConfigParser').INSTANCE.loadDefaultConfig()
    def procClass = Class.forName('com.android.tools.build.jetifier.processor.Processor')
    def processor = procClass.getField('Companion').get(null).createProcessor3(cfg, false, false, true, false, false, (String) null)
    def out = new File(jar.parentFile, 'classes-jetified.jar')
    def mapping = Class.forName('com.android.tools.build.jetifier.processor.FileMapping').newInstance(jar, out)
    processor.transform2([mapping] as Set, true, false)
    if (out.exists()) { jar.delete(); out.renameTo(jar) }
}

// What ARouter's register plugin does: LogisticsCenter.loadRouterMap() calls register(name) for each
// route table: those arouter-api holds itself, and those arouter-compiler generates for module "app".
def routeTables(java.util.zip.ZipFile jar) {
    def own = jar.entries().collect { it.name }.findAll { it ==~ /com\/alibaba\/android\/arouter\/routes\/ARouter\$\$(Root|Providers|Interceptors)\$\$\w+\.class/ }
    own.collect { it.replace('/', '.') - '.class' } + ['Root', 'Providers', 'Interceptors'].collect { "com.alibaba.android.arouter.routes.ARouter\$\$${it}\$\$app".toString() }
}

def registerRoutes(File jar) {
    def entryName = 'com/alibaba/android/arouter/core/LogisticsCenter.class'
    def tmp = new File(jar.parentFile, 'classes-routes.jar')
    def zin = new java.util.zip.ZipFile(jar)
    def zout = new java.util.zip.ZipOutputStream(new FileOutputStream(tmp))
    zin.entries().each { e ->
        def bytes = zin.getInputStream(e).bytes
        if (e.name == entryName) {
            def cr = new ClassReader(bytes)
            def cw = new ClassWriter(cr, 0)
            cr.accept(new RoutePatch(cw, routeTables(zin)), 0)
            bytes = cw.toByteArray()
        }
        zout.putNextEntry(new java.util.zip.ZipEntry(e.name))
        zout.write(bytes)
        zout.closeEntry()
    }
    zout.close(); zin.close()
    jar.delete(); tmp.renameTo(jar)
}

// ---- 3. aapt ---------------------------------------------------------------------------------
def manifest = new File(basedir, 'src/main/AndroidManifest.xml')
def genDir = new File(target, 'generated-sources/aapt'); genDir.mkdirs()
def aaptDir = new File(target, 'aapt'); aaptDir.mkdirs()
def apk = new File(aaptDir, 'resources.ap_')
def skip = (props['android.rSkipPackages'] ?: '').split(',').collect { it.trim() } as Set
def extra = (props['android.extraRPackages'] ?: '').split(',').collect { it.trim() }.findAll { it }
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', props['android.frameworkRes'], '-J', genDir.path, '-F', apk.path]
def appRes = new File(basedir, 'src/main/res')
if (appRes.exists()) cmd += ['-S', appRes.path]
aarDirs.each { ad ->
    def res = new File(ad.dir, 'res')
    if (res.exists() && res.list().length > 0) cmd += ['-S', res.path]
    def rtxt = new File(ad.dir, 'R.txt')
    def aman = new File(ad.dir, 'AndroidManifest.xml')
    if (rtxt.exists() && rtxt.length() > 0 && aman.exists()) {
        def pkg = new XmlSlurper().parse(aman).@package.text()
        if (pkg && !skip.contains(pkg)) extra << pkg
    }
}
def assets = new File(basedir, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
extra = extra.unique()
if (extra) cmd += ['--extra-packages', extra.join(':')]
new File(aaptDir, 'aapt-command.txt').text = cmd.join(' ')
def proc = cmd.execute()
def aaptOut = new StringBuffer(), aaptErr = new StringBuffer()
proc.waitForProcessOutput(aaptOut, aaptErr)
if (proc.exitValue() != 0) {
    throw new RuntimeException("aapt failed (${proc.exitValue()}):\n$aaptErr")
}

def testRes = new File(target, 'test-classes/com/android/tools'); testRes.mkdirs()
def appPackage = new XmlSlurper().parse(manifest).@package.text()
new File(testRes, 'test_config.properties').text =
        "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=${appPackage}\n"

// ---- 4. the sources that compile ---------------------------------------------------------------
def filtered = new File(props['sources.filtered'])
ant.delete(dir: filtered, quiet: true)
filtered.mkdirs()
def excluded = new File(props['android.excludedSources']).readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
[new File(basedir, 'src/main/java'), new File(basedir, 'stubs/java')].findAll { it.exists() }.each { root ->
    root.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = root.toPath().relativize(f.toPath()).toString()
        def fromBase = basedir.toPath().relativize(f.toPath()).toString()
        if (excluded.contains(fromBase)) return
        def to = new File(filtered, rel)
        to.parentFile.mkdirs()
        java.nio.file.Files.createLink(to.toPath(), f.toPath())
    }
}

// ---- the class path, for checking a file with javac/kotlinc outside Maven ------------------------
def cp = plainJars +
        aarDirs.collectMany { ad -> ([new File(ad.dir, 'classes.jar')] + (new File(ad.dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])).findAll { it.exists() }*.absolutePath }
new File(target, 'classpath.txt').text = cp.join(File.pathSeparator)

class RoutePatch extends ClassVisitor {
    List<String> tables
    RoutePatch(ClassVisitor cv, List<String> tables) { super(Opcodes.ASM7, cv); this.tables = tables }
    MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
        def mv = cv.visitMethod(access, name, desc, sig, ex)
        name == 'loadRouterMap' ? new RegisterCalls(mv, tables) : mv
    }
}

class RegisterCalls extends MethodVisitor {
    List<String> tables
    RegisterCalls(MethodVisitor mv, List<String> tables) { super(Opcodes.ASM7, mv); this.tables = tables }
    void visitInsn(int op) {
        if (op == Opcodes.RETURN) {
            tables.each { table ->
                mv.visitLdcInsn(table)
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, 'com/alibaba/android/arouter/core/LogisticsCenter', 'register', '(Ljava/lang/String;)V', false)
            }
        }
        mv.visitInsn(op)
    }
    void visitMaxs(int stack, int locals) { mv.visitMaxs(Math.max(stack, 1), locals) }
}
