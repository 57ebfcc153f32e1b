#!/usr/bin/env python3
"""Builds the string tables: src/main/strings/<code>_strings.tsv (id, name, text) becomes
assets/strings/<code>_strings in the format that LocalizedStrings reads through BinaryStreamReader:
a big-endian u16 count, then for ids 1..count a u16 length and the UTF-8 bytes (0xFFFF for an id
with no text), every byte XORed with 0xB5. The literal two characters \\n in a text stand for a
newline.

usage: build.py <folder of the .tsv files> <assets folder to write strings/ into>
"""
import os, struct, sys

src, assets = sys.argv[1], sys.argv[2]
os.makedirs(os.path.join(assets, 'strings'), exist_ok=True)
for name in sorted(os.listdir(src)):
    if not name.endswith('_strings.tsv'):
        continue
    texts = {}
    with open(os.path.join(src, name), encoding='utf-8') as f:
        for line in f:
            cells = line.rstrip('\n').split('\t')
            if len(cells) >= 3 and cells[2]:
                texts[int(cells[0])] = cells[2].replace('\\n', '\n')
    count = max(texts)
    out = bytearray(struct.pack('>H', count))
    for i in range(1, count + 1):
        if i in texts:
            data = texts[i].encode('utf-8')
            out += struct.pack('>H', len(data)) + data
        else:
            out += b'\xff\xff'
    with open(os.path.join(assets, 'strings', name[:-len('.tsv')]), 'wb') as f:
        f.write(bytes(b ^ 0xB5 for b in out))
