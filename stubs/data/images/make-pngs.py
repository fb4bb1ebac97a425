#!/usr/bin/env python3
# Writes the plain solid PNGs: the image search stand-in's pictures (named by the words they are
# found by) and the editor's signature placeholders. Run from the project root.
import struct, zlib

def png(path, width, height, rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = (b'\0' + bytes.fromhex(rgb) * width) * height
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))

for name, rgb in [('flower', 'D81B60'), ('sky', '1E88E5'), ('night-sky', '1A237E'),
                  ('grass', '43A047'), ('sun', 'FDD835')]:
    png('stubs/data/images/%s.png' % name, 64, 48, rgb)
for lang, rgb in [('urdu', '00695C'), ('bangla', 'C62828'), ('hindi', 'EF6C00'),
                  ('pashto', '4527A0'), ('sindhi', '1565C0'), ('brahui', '6D4C41')]:
    png('src/main/res/drawable/ic_%s_signature.png' % lang, 96, 24, rgb)
