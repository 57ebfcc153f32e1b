#!/usr/bin/env python3
"""Makes the dictionaries from Debian's word lists (packages wamerican and wngerman): the
built-in English dictionary (assets/raw/dictionary_list_1_001 and raw/en_1_001.zip) and the
file server stand-in's English list, newer English archive and German archive
(stubs/fileserver/Dictionaries/en/). Words are the list's all-lower-case words of a to z, evenly
spread over each length from 3 to 13, at most PER_LENGTH of each.

A list is a count, then release records; an archive holds the file "release" (the release record
and the file directory) and the word file "words", in the format that
words.dictionary.DictionaryReader reads: big-endian ints, u16-length UTF-8 strings, every byte
XORed with 0xB5. A release record's revision is its archive's size in bytes.

usage: build.py (from the project's root)
"""
import io, struct, zipfile

FORMAT_VERSION = 1            # AppConfig.dictionaryVersion of app 15
WORD_FILE = 2                 # FileType.WordFile
RELEASE_DATE = 1704067200000  # 2024-01-01, in ms
LENGTHS = range(3, 14)        # the word lengths that Settings offers


def string(s):
    data = s.encode('utf-8')
    return struct.pack('>H', len(data)) + data


def xor(data):
    return bytes(b ^ 0xB5 for b in data)


def words(path, per_length, nouns=False):
    """nouns: capitalised words are nouns (German) and join in lower case; else they are names."""
    found = {}
    with open(path, encoding='utf-8') as f:
        for line in f:
            word = line.strip()
            if nouns and word[1:].islower():
                word = word.lower()
            if len(word) in LENGTHS and word.isascii() and word.isalpha() and word.islower():
                found.setdefault(len(word), []).append(word)
    chosen = {}
    for length, all_words in found.items():
        step = max(1, len(all_words) // per_length)
        chosen[length] = sorted(all_words[::step][:per_length])
    return chosen


def word_file(chosen):
    out = bytearray(b'\0\0\0')  # no levels, modifiers or length codes
    out += struct.pack('>20i', *[len(chosen.get(n, [])) for n in range(1, 21)])
    out += struct.pack('>20i', *[0] * 20)
    for n in range(1, 21):
        batch = chosen.get(n, [])
        out += struct.pack('>i', len(batch)) + ''.join(batch).encode('ascii') + struct.pack('>i', 0)
    return bytes(out)


def release(name, version, title, size, serial):
    return (string(name) + string(version) + string('') + string(title)
            + struct.pack('>iiiii', size, serial, FORMAT_VERSION, 0, 1) + struct.pack('>i', WORD_FILE)
            + struct.pack('>q', RELEASE_DATE))


def archive(name, version, title, serial, chosen):
    """Returns the release record and the archive, whose size the record gives."""
    data = xor(word_file(chosen))
    size = 0
    while True:
        record = release(name, version, title, size, serial)
        directory = struct.pack('>i', 1) + string('words') + struct.pack('>ii', len(data), WORD_FILE)
        buffer = io.BytesIO()
        with zipfile.ZipFile(buffer, 'w', zipfile.ZIP_DEFLATED) as z:
            for entry, content in (('release', xor(record + directory)), ('words', data)):
                z.writestr(zipfile.ZipInfo(entry, (2024, 1, 1, 0, 0, 0)), content, zipfile.ZIP_DEFLATED)
        if len(buffer.getvalue()) == size:
            return record, buffer.getvalue()
        size = len(buffer.getvalue())


def write(path, data):
    with open(path, 'wb') as f:
        f.write(data)


def dictionary_list(*records):
    return xor(struct.pack('>i', len(records)) + b''.join(records))


english = '/usr/share/dict/american-english'
built_in, built_in_zip = archive('en', '1.0', 'English', 1, words(english, 250))
write('src/main/assets/raw/en_1_001.zip', built_in_zip)
write('src/main/assets/raw/dictionary_list_1_001', dictionary_list(built_in))
server = 'stubs/fileserver/Dictionaries/en/'
newer, newer_zip = archive('en', '1.1', 'English', 2, words(english, 400))
german, german_zip = archive('de', '1.0', 'Deutsch', 1, words('/usr/share/dict/ngerman', 250, True))
write(server + 'en_1_001.zip', newer_zip)
write(server + 'de_1_001.zip', german_zip)
write(server + 'dictionary_list_1_001', dictionary_list(newer, german))
