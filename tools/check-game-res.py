#!/usr/bin/env python3
"""Prints every resource that the game code (com/rentevo/galaxyempire) names and src/main/res lacks:
R.<type>.<name> references, names looked up through GameHelper.getDrawableId/getStringId, and numeric
resource literals (0x7f...... or 213.......) that values/public.xml does not pin. Prints nothing when all exist."""
import os, re, sys
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main')
code_dir, res = os.path.join(root, 'java', 'com', 'rentevo', 'galaxyempire'), os.path.join(root, 'res')
have, pinned = set(), set()
for d in os.listdir(res):
    for f in os.listdir(os.path.join(res, d)):
        text = open(os.path.join(res, d, f), encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        if d.startswith('values'):
            have.update((t, n) for t, n in re.findall(r'<(string|color|dimen|style|declare-styleable|string-array)\s+name="([^"]+)"', text))
            have.update(('array', n) for n in re.findall(r'<string-array\s+name="([^"]+)"', text))
            have.update(('styleable', n) for n in re.findall(r'<declare-styleable\s+name="([^"]+)"', text))
            have.update((t, n) for n, t in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text))
            have.update((t, n) for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text))
            pinned.update(int(i, 16) for i in re.findall(r'<public [^>]*id="(0x[0-9a-fA-F]+)"', text))
        else:
            have.add((d.split('-')[0], f.split('.')[0]))
        have.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))
have = {(t, n.replace('.', '_')) for t, n in have}
missing = set()
for dp, _, fs in os.walk(code_dir):
    for f in fs:
        if not f.endswith('.java') or f == 'R.java' or f.startswith('R$'):
            continue
        src = re.sub(r'/\*.*?\*/|//[^\n]*', '', open(os.path.join(dp, f), encoding='utf-8', errors='replace').read(), flags=re.S)
        for t, n in re.findall(r'(?<![\w.])(?:com\.rentevo\.[\w.]+\.)?R\.(\w+)\.(\w+)', src):
            if n != 'class' and (t, n) not in have:
                missing.add(f'{t}/{n}')
        for t, n in re.findall(r'GameHelper\.get(Drawable|String)Id\("(\w+)"\)', src):
            if (t.lower(), n) not in have:
                missing.add(f'{t.lower()}/{n}')
        for lit in re.findall(r'\b(0x7[fF][0-9a-fA-F]{6}|21[0-9]{8})\b', src):
            v = int(lit, 0)
            if v >> 24 == 0x7f and v != 0x7fffffff and v not in pinned:
                missing.add(f'{lit} (0x{v:08x}) not pinned')
print('\n'.join(sorted(missing)), end='\n' if missing else '')
sys.exit(1 if missing else 0)
