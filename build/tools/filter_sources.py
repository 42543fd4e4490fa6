#!/usr/bin/env python3
"""Copies src/main/java into target/filtered-src, leaving out the files that excluded-sources.txt names
(one path relative to src/main/java, or a glob, a line; '#' starts a comment). Both compilers read the copy.
Usage: filter_sources.py <src dir> <dest dir> <exclusion list> [classes dir]
The classes dir (the module's output) is emptied too, so that classes of files now left out do not linger
there and hide errors on the next compile."""
import fnmatch, os, shutil, sys

src, dest, listing = sys.argv[1:4]
if len(sys.argv) > 4:
    shutil.rmtree(sys.argv[4], ignore_errors=True)
patterns = []
for line in open(listing, encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        patterns.append(line)
shutil.rmtree(dest, ignore_errors=True)
kept = left = 0
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src).replace(os.sep, '/')
        if any(fnmatch.fnmatchcase(rel, p) for p in patterns):
            left += 1
            continue
        out = os.path.join(dest, rel)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        shutil.copy2(os.path.join(root, f), out)
        kept += 1
print('filter_sources: %d files in the build, %d left out (%s)' % (kept, left, listing))
