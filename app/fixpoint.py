#!/usr/bin/env python3
"""Brings files into the build: takes the files under the given prefixes (relative to src/main/java) off
left-out.txt, compiles, puts back every file that has an error, and repeats until the build compiles.

usage (from the repo root): python3 app/fixpoint.py PREFIX [PREFIX ...]
       python3 app/fixpoint.py --all      (try every file)
left-out.txt is a sorted list of files, one per line, relative to src/main/java.
"""
import os, re, subprocess, sys
ROOT = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
SRC = os.path.join(ROOT, 'src/main/java')
INC = os.path.join(ROOT, 'app/target/generated-sources/included') + '/'
LIST = os.path.join(ROOT, 'left-out.txt')

def all_files():
    out = []
    for d, _, fs in os.walk(SRC):
        for f in fs:
            out.append(os.path.relpath(os.path.join(d, f), SRC))
    return set(out)

def write(excluded):
    existing = all_files()
    with open(LIST, 'w') as fh:
        for f in sorted(e for e in excluded if e in existing):
            fh.write(f + '\n')

excluded = set(l.strip() for l in open(LIST) if l.strip()) if os.path.exists(LIST) else set()
args = sys.argv[1:]
if args == ['--all']:
    excluded = set()
else:
    excluded = {f for f in excluded if not any(f == p or f.startswith(p.rstrip('/') + '/') for p in args)}
env = dict(os.environ)
env.setdefault('MAVEN_OPTS', '-Xmx2500m')
for it in range(60):
    write(excluded)
    r = subprocess.run(['mvn', '-o', '-B', '-q', '-Dkotlin.compiler.daemon=false', 'compile'], cwd=ROOT,
                       capture_output=True, text=True, env=env)
    out = r.stdout + r.stderr
    open(os.path.join(ROOT, 'app/target/fixpoint-last.log') if os.path.isdir(os.path.join(ROOT, 'app/target')) else '/dev/null', 'w').write(out)
    bad = set()
    for line in out.splitlines():
        if not line.startswith('[ERROR]'):
            continue
        for m in re.finditer(re.escape(INC) + r'([^:\[]+\.(?:kt|java))', line):
            bad.add(m.group(1))
    print(f'iteration {it}: rc={r.returncode} files with errors={len(bad)} left out={len(excluded | bad)}', flush=True)
    if r.returncode == 0:
        break
    if not (bad - excluded):
        print('compile failed without errors in files; see app/target/fixpoint-last.log'); sys.exit(1)
    excluded |= bad
write(excluded)
print(f'done: {len(all_files()) - len(excluded & all_files())} files in the build, {len(excluded & all_files())} left out')
