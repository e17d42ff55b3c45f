#!/usr/bin/env python3
"""Recomputes the compiler exclusion list in pom.xml: the files of the tree that don't compile yet.
Run from the project's root after `mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt`.
It compiles everything (plus the R that aapt makes), drops the files with errors, and repeats."""
import os, re, subprocess, sys, tempfile

root = sys.argv[1] if len(sys.argv) > 1 else "."
os.chdir(root)
cp = open("target/cp.txt").read().strip()
tmp = tempfile.mkdtemp()
os.makedirs("src/main/assets", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "-J", tmp, "-M", "src/main/AndroidManifest.xml",
                "-S", "src/main/res", "-A", "src/main/assets",
                "-I", "/usr/share/android-framework-res/framework-res.apk"], check=True)
gen = [os.path.join(d, f) for d, _, fs in os.walk(tmp) for f in fs if f.endswith(".java")]
roots = ["src/main/java", "stubs/java"]
srcs = sorted(os.path.join(d, f) for r in roots if os.path.isdir(r)
              for d, _, fs in os.walk(r) for f in fs if f.endswith(".java"))
out = set()
while True:
    files = [s for s in srcs if s not in out]
    with open(tmp + "/srcs", "w") as f:
        f.write("\n".join(files + gen))
    r = subprocess.run(["javac", "-d", tmp + "/cls", "-cp", cp, "-Xmaxerrs", "100000", "-nowarn",
                        "-encoding", "UTF-8", "@" + tmp + "/srcs"], capture_output=True, text=True)
    bad = {m for m in re.findall(r"^(\S+\.java):\d+: error:", r.stdout + r.stderr, re.M)}
    bad = {os.path.relpath(b) for b in bad} & set(files)
    if r.returncode == 0:
        break
    if not bad:
        sys.exit("javac failed without a file to drop:\n" + r.stdout + r.stderr)
    out |= bad
rel = sorted(re.sub(r"^(src/main/java|stubs/java)/", "", s) for s in out)
pom = open("pom.xml").read()
body = "".join("            <exclude>%s</exclude>\n" % p for p in rel)
pom = re.sub(r"(<!--EXCLUDES-->\n).*?( *</excludes>)", lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print("%d of %d files excluded" % (len(rel), len(srcs)))
