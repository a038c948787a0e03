/*
 * Saves and restores game state through MIDP record stores, touching only record 1 of each store.
 * syncPlayer and syncEnemies pack static fields of BattleScene, GameMenu, CharacterMenu and
 * GameCanvas into the shared buffer field and store them when their flag is true or the store is
 * empty; otherwise they unpack record 1 back into those fields. writeEnemy and readEnemy encode
 * one Unit at a given offset and return the offset after it, while writeInt and readInt handle one
 * four-byte integer. The type, exp and stage stores keep 50-byte records whose first bytes carry a
 * mode flag or stage bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Holds no game data of its own; its methods move the static fields of other classes through
 * buffer.
 */
public class RecordStorage {
    /**
     * Set to the store each method opens, and closed again at the end of that method's try block,
     * so it only has meaning during a call.
     */
    public RecordStore store = null;
    public RecordStore tempStore = null;
    /**
     * Scratch space for encoding and decoding. Write paths fill it from index 0 and store the
     * first offset bytes. Read paths that call getRecord(int) replace it with the returned array,
     * so afterwards its length equals that record's size rather than 10000.
     */
    public byte[] buffer = new byte[10000];

    /**
     * With cfhile true, or when the enemy store has no record, encodes the battle state into
     * record 1; otherwise decodes record 1 into BattleScene. Layout: enemyCount, each enemy Unit,
     * cursorY and cursorX as a sign byte plus magnitude, originX, originY, then cameraY, cameraX
     * and currentTurn as single bytes, then stageId and tick. The read branch must consume fields
     * in exactly this order.
     */
    public void syncEnemies(boolean cfhile) {
        int offset = 0;
        try {
            store = RecordStore.openRecordStore("enemy", true);
            // An empty store also selects writing, so a first call creates the record even with
            // cfhile false.
            if (store.getNumRecords() == 0 || cfhile) {
                // The count leads the record so the read path can size enemyUnits before decoding
                // any unit.
                writeInt(offset, BattleScene.enemyCount);
                offset += 4;
                for (byte ik = 0; ik < BattleScene.enemyCount; ik++) {
                    offset = writeEnemy(offset, ik, BattleScene.enemyUnits);
                }
                // readInt never yields a negative number, so the cursor is stored as flag 0 for
                // zero or positive and 1 for negative, followed by the magnitude; cursorY -3
                // becomes 1 then 3.
                if (BattleScene.cursorY >= 0) {
                    buffer[offset] = 0;
                    offset += 1;
                    writeInt(offset, BattleScene.cursorY);
                } else {
                    buffer[offset] = 1;
                    offset += 1;
                    writeInt(offset, -BattleScene.cursorY);
                }
                // Both branches wrote four bytes after the flag, so the offset advances once here.
                offset += 4;
                if (BattleScene.cursorX >= 0) {
                    buffer[offset] = 0;
                    offset += 1;
                    writeInt(offset, BattleScene.cursorX);
                } else {
                    buffer[offset] = 1;
                    offset += 1;
                    writeInt(offset, -BattleScene.cursorX);
                }
                offset += 4;
                writeInt(offset, BattleScene.originX);
                offset += 4;
                writeInt(offset, BattleScene.originY);
                offset += 4;
                buffer[offset] = BattleScene.cameraY;
                offset += 1;
                buffer[offset] = BattleScene.cameraX;
                offset += 1;
                buffer[offset] = BattleScene.currentTurn;
                offset += 1;
                writeInt(offset, BattleScene.stageId);
                offset += 4;
                writeInt(offset, BattleScene.tick);
                offset += 4;
                // The first save adds the record, which becomes ID 1 in a fresh store; later saves
                // overwrite it with a record of length offset.
                if (store.getNumRecords() == 0) {
                    store.addRecord(buffer, 0, offset);
                } else {
                    store.setRecord(1, buffer, 0, offset);
                }
            } else {
                // getRecord returns a new array sized to the record, and that array replaces
                // buffer for this and later calls.
                buffer = store.getRecord(1);
                BattleScene.enemyCount = readInt(offset);
                offset += 4;
                // readEnemy fills existing Unit objects, so a fresh array of enemyCount new Units
                // is built first, replacing the previous enemy list.
                BattleScene.enemyUnits = new Unit[BattleScene.enemyCount];
                byte ik;
                for (ik = 0; ik < BattleScene.enemyCount; ik++) {//生成units
                    BattleScene.enemyUnits[ik] = new Unit();
                }
                for (ik = 0; ik < BattleScene.enemyCount; ik++) {//读取所有Unit
                    offset = readEnemy(offset, ik, BattleScene.enemyUnits);
                }
                byte b = buffer[offset];
                offset++;
                // Flag 0 keeps the stored magnitude as is, and any other flag negates it,
                // mirroring the write branch.
                if (b == 0) {
                    BattleScene.cursorY = readInt(offset);
                } else {
                    BattleScene.cursorY = -readInt(offset);
                }
                offset += 4;
                b = buffer[offset];
                offset++;
                if (b == 0) {
                    BattleScene.cursorX = readInt(offset);
                } else {
                    BattleScene.cursorX = -readInt(offset);
                }
                offset += 4;
                BattleScene.originX = readInt(offset);
                offset += 4;
                BattleScene.originY = readInt(offset);
                offset += 4;
                BattleScene.cameraY = buffer[offset];
                offset += 1;
                BattleScene.cameraX = buffer[offset];
                offset += 1;
                BattleScene.currentTurn = buffer[offset];
                offset += 1;
                BattleScene.stageId = readInt(offset);
                offset += 4;
                BattleScene.tick = readInt(offset);
                offset += 4;
            }

            // The record-store exceptions below are caught and ignored, so callers receive no
            // indication of failure.
            store.closeRecordStore();
        } catch (RecordStoreFullException _ex) {
        } catch (RecordStoreNotFoundException _ex) {
        } catch (RecordStoreException _ex) {
        }
    }

    /**
     * Uses the same direction rule as syncEnemies, for the player store. Layout: six category
     * counts; for each item a sign byte, a four-byte magnitude, flagA and flagB; playerCount and
     * the player Units; four counted integer lists; aiActive; timeLimit; 38 nodeAvailable bytes;
     * then stageId, stage2, lastPoint and eventCode, each as a sign byte plus magnitude.
     */
    public void syncPlayer(boolean cfhile) {
        int offset = 0;
        try {
            store = RecordStore.openRecordStore("player", true);
            if (store.getNumRecords() == 0 || cfhile) {
                // Counts come first because the item loops on both paths use them as the
                // per-category lengths.
                for (byte f = 0; f < 6; f++) {
                    buffer[offset] = GameMenu.categoryCounts[f];
                    offset++;
                }
                for (byte f = 0; f < 6; f++) {
                    for (byte cj = 0; cj < GameMenu.categoryCounts[f]; cj++) {
                        int p;
                        // Here flag 1 means positive and 0 means zero or negative, the reverse of
                        // the cursor flags in syncEnemies; level -2 is stored as 0 then 2.
                        if (GameMenu.categoryItems[f][cj].level > 0) {
                            buffer[offset] = 1;
                        } else {
                            buffer[offset] = 0;
                        }
                        offset++;
                        if (GameMenu.categoryItems[f][cj].level > 0) {
                            p = GameMenu.categoryItems[f][cj].level;
                        } else {
                            p = -GameMenu.categoryItems[f][cj].level;
                        }
                        // Inline little-endian encoding identical to writeInt, with the least
                        // significant byte at offset.
                        buffer[3 + offset] = (byte) (p >> 24 & 0xFF);
                        buffer[2 + offset] = (byte) (p >> 16 & 0xFF);
                        buffer[1 + offset] = (byte) (p >> 8 & 0xFF);
                        buffer[0 + offset] = (byte) (p & 0xFF);
                        offset += 4;
                        buffer[offset] = GameMenu.categoryItems[f][cj].flagA;
                        offset += 1;
                        buffer[offset] = GameMenu.categoryItems[f][cj].flagB;
                        offset += 1;
                    }
                }
                int p = BattleScene.playerCount;
                buffer[3 + offset] = (byte) (p >> 24 & 0xFF);
                buffer[2 + offset] = (byte) (p >> 16 & 0xFF);
                buffer[1 + offset] = (byte) (p >> 8 & 0xFF);
                buffer[0 + offset] = (byte) (p & 0xFF);
                offset += 4;
                // Player units use the same Unit encoding as enemies, so any change to writeEnemy
                // changes both records.
                for (byte ik = 0; ik < BattleScene.playerCount; ik++) {
                    offset = writeEnemy(offset, ik, BattleScene.playerUnits);
                }
                // Each list is a one-byte count followed by four-byte values. Elements are
                // converted with Integer.parseInt on their string form, so a non-numeric element
                // throws NumberFormatException, which the catch blocks here do not handle.
                buffer[offset] = (byte) CharacterMenu.charList.size();
                offset += 1;
                int tmp = 0;
                for (byte i = 0; i < CharacterMenu.charList.size(); i++) {
                    writeInt(offset, Integer.parseInt(CharacterMenu.charList.elementAt(i).toString()));
                    offset += 4;
                }
                buffer[offset] = (byte) CharacterMenu.availableIds.size();
                offset += 1;
                for (byte i = 0; i < CharacterMenu.availableIds.size(); i++) {
                    writeInt(offset, Integer.parseInt(CharacterMenu.availableIds.elementAt(i).toString()));
                    offset += 4;
                }
                buffer[offset] = (byte) CharacterMenu.itemList.size();
                offset += 1;
                for (byte i = 0; i < CharacterMenu.itemList.size(); i++) {
                    writeInt(offset, Integer.parseInt(CharacterMenu.itemList.elementAt(i).toString()));
                    offset += 4;
                }
                buffer[offset] = (byte) CharacterMenu.flagList.size();
                offset += 1;
                for (byte i = 0; i < CharacterMenu.flagList.size(); i++) {
                    writeInt(offset, Integer.parseInt(CharacterMenu.flagList.elementAt(i).toString()));
                    offset += 4;
                }
                if (BattleScene.aiActive) {
                    buffer[offset] = 1;
                } else {
                    buffer[offset] = 0;
                }
                offset += 1;
                writeInt(offset, GameCanvas.timeLimit);
                offset += 4;
                // Exactly 38 bytes with no count; the read path relies on the same fixed length.
                for (byte i = 0; i < 38; i++) {
                    buffer[offset] = CharacterMenu.nodeAvailable[i];
                    offset += 1;
                }
                // For these four fields flag 0 marks a negative value and 1 marks zero or
                // positive; stageId -4 is stored as 0 then 4.
                if (BattleScene.stageId < 0) {
                    buffer[offset] = 0;
                } else {
                    buffer[offset] = 1;
                }
                offset += 1;
                if (BattleScene.stageId < 0) {
                    writeInt(offset, -BattleScene.stageId);
                } else {
                    writeInt(offset, BattleScene.stageId);
                }
                offset += 4;
                if (CharacterMenu.stage2 < 0) {
                    buffer[offset] = 0;
                } else {
                    buffer[offset] = 1;
                }
                offset += 1;
                if (CharacterMenu.stage2 < 0) {
                    writeInt(offset, -CharacterMenu.stage2);
                } else {
                    writeInt(offset, CharacterMenu.stage2);
                }
                offset += 4;
                if (CharacterMenu.lastPoint < 0) {
                    buffer[offset] = 0;
                } else {
                    buffer[offset] = 1;
                }
                offset += 1;
                if (CharacterMenu.lastPoint < 0) {
                    writeInt(offset, -CharacterMenu.lastPoint);
                } else {
                    writeInt(offset, CharacterMenu.lastPoint);
                }
                offset += 4;
                if (CharacterMenu.eventCode < 0) {
                    buffer[offset] = 0;
                } else {
                    buffer[offset] = 1;
                }
                offset += 1;
                if (CharacterMenu.eventCode < 0) {
                    writeInt(offset, -CharacterMenu.eventCode);
                } else {
                    writeInt(offset, CharacterMenu.eventCode);
                }
                offset += 4;
                if (store.getNumRecords() == 0) {
                    store.addRecord(buffer, 0, offset);
                } else {
                    store.setRecord(1, buffer, 0, offset);
                }
            } else {
                // Read branch: decodes fields in the order written above, starting from the array
                // returned by getRecord.
                buffer = store.getRecord(1);
                int p;
                for (byte f = 0; f < 6; f++) {
                    GameMenu.categoryCounts[f] = (byte) (buffer[offset]);
                    offset++;
                }
                for (byte f = 0; f < 6; f++) {
                    for (byte cj = 0; cj < GameMenu.categoryCounts[f]; cj++) {
                        byte b = buffer[offset];
                        p = 0;
                        offset += 1;
                        // Same decoding as readInt, so the top byte keeps only its low four bits;
                        // flag 0 then negates the value.
                        p = p | (buffer[3 + offset] & 0xF);
                        p <<= 8;
                        p = p | (buffer[2 + offset] & 0xFF);
                        p <<= 8;
                        p = p | (buffer[1 + offset] & 0xFF);
                        p <<= 8;
                        p = p | (buffer[0 + offset] & 0xFF);
                        if (b == 0) {
                            GameMenu.categoryItems[f][cj].level = -p;
                        } else {
                            GameMenu.categoryItems[f][cj].level = p;
                        }
                        offset += 4;
                        GameMenu.categoryItems[f][cj].flagA = buffer[offset];
                        offset += 1;
                        GameMenu.categoryItems[f][cj].flagB = buffer[offset];
                        offset += 1;
                    }
                }
                // playerCount is decoded inline the same way as readInt.
                p = 0;
                p = p | buffer[3 + offset] & 0xF;
                p <<= 8;
                p = p | buffer[2 + offset] & 0xFF;
                p <<= 8;
                p = p | buffer[1 + offset] & 0xFF;
                p <<= 8;
                p = p | buffer[0 + offset] & 0xFF;
                BattleScene.playerCount = p;
                offset += 4;
                byte ik;
                // Unlike the enemy path, no new Units are created here, so playerUnits must
                // already hold playerCount Units ready to be filled.
                for (ik = 0; ik < BattleScene.playerCount; ik++) {
                    offset = readEnemy(offset, ik, BattleScene.playerUnits);
                }
                int ll = 0;
                // Lists are cleared before refilling, so a load replaces their contents rather
                // than appending to them.
                CharacterMenu.charList.removeAllElements();
                int fiens = 0;
                fiens = buffer[offset];
                offset += 1;
                int em = 0;
                for (byte i = 0; i < fiens; i++) {
                    em = readInt(offset);
                    offset += 4;
                    // Values above 300 become -1, which recovers a stored -1: writeInt writes four
                    // 0xFF bytes, readInt masks the top one to 0x0F and yields 268435455, and this
                    // check turns that back into -1.
                    if (em > 300) {
                        em = -1;
                    }
                    CharacterMenu.charList.addElement("" + em);
                }
                int ddaat = buffer[offset];
                offset += 1;
                CharacterMenu.availableIds.removeAllElements();
                for (byte i = 0; i < ddaat; i++) {
                    em = readInt(offset);
                    offset += 4;
                    if (em > 300) {
                        em = -1;
                    }
                    CharacterMenu.availableIds.addElement("" + em);
                }
                int item = 0;
                item = buffer[offset];
                offset += 1;
                CharacterMenu.itemList.removeAllElements();
                for (byte i = 0; i < item; i++) {
                    em = readInt(offset);
                    offset += 4;
                    if (em > 300) {
                        em = -1;
                    }
                    CharacterMenu.itemList.addElement("" + em);
                }
                int flagcount = 0;
                flagcount = buffer[offset];
                offset += 1;
                CharacterMenu.flagList.removeAllElements();
                for (byte i = 0; i < flagcount; i++) {
                    em = readInt(offset);
                    offset += 4;
                    if (em > 300) {
                        em = -1;
                    }
                    CharacterMenu.flagList.addElement("" + em);
                }
                // Only the byte 1 restores aiActive as true; any other value gives false.
                if (buffer[offset] == 1) {
                    BattleScene.aiActive = true;
                } else {
                    BattleScene.aiActive = false;
                }
                offset += 1;
                GameCanvas.timeLimit = readInt(offset);
                offset += 4;
                for (byte i = 0; i < 38; i++) {
                    CharacterMenu.nodeAvailable[i] = buffer[offset];
                    offset += 1;
                }
                // Flag 0 negates the magnitude read after it, matching the write side, where 0
                // marks a negative value.
                byte b = buffer[offset];
                offset += 1;
                BattleScene.stageId = readInt(offset);
                offset += 4;
                if (b == 0) {
                    BattleScene.stageId = -BattleScene.stageId;
                }
                b = buffer[offset];
                offset += 1;
                CharacterMenu.stage2 = readInt(offset);
                offset += 4;
                if (b == 0) {
                    CharacterMenu.stage2 = -CharacterMenu.stage2;
                }
                b = buffer[offset];
                offset += 1;
                CharacterMenu.lastPoint = readInt(offset);
                offset += 4;
                if (b == 0) {
                    CharacterMenu.lastPoint = -CharacterMenu.lastPoint;
                }
                b = buffer[offset];
                offset += 1;
                CharacterMenu.eventCode = readInt(offset);
                offset += 4;
                if (b == 0) {
                    CharacterMenu.eventCode = -CharacterMenu.eventCode;
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException _ex) {
        } catch (RecordStoreNotFoundException _ex) {
        } catch (RecordStoreException _ex) {
        }
    }

    /**
     * Decodes four bytes at i, least significant first. The top byte contributes only its low four
     * bits, so results range from 0 to 268435455; for example, bytes 2C 01 00 00 give 300.
     */
    int readInt(int i) {//读取Int
        int p = 0;
        p = p | buffer[3 + i] & 0xF;
        p <<= 8;
        p = p | buffer[2 + i] & 0xFF;
        p <<= 8;
        p = p | buffer[1 + i] & 0xFF;
        p <<= 8;
        p = p | buffer[0 + i] & 0xFF;
        return p;
    }

    /**
     * Decodes one Unit starting at offset i into e[index] and returns the offset just past it.
     * Fields must be read in writeEnemy's order. The loops below also require cells, weapons and
     * items arrays with at least parry+1, shot+1 and bonus+1 entries.
     */
    private int readEnemy(int i, byte index, Unit[] e) {//读取unit
        e[index].mark = buffer[i];
        i += 1;
        e[index].tileX = buffer[i];
        i += 1;
        e[index].tileY = buffer[i];
        i += 1;
        e[index].model = readInt(i);
        i += 4;
        e[index].critical = readInt(i);
        i += 4;
        e[index].defense = readInt(i);
        i += 4;
        e[index].evasion = readInt(i);
        i += 4;
        e[index].experience = buffer[i];
        i += 1;
        e[index].speed = buffer[i];
        i += 1;
        e[index].melee = readInt(i);
        i += 4;
        e[index].accuracy = readInt(i);
        i += 4;
        e[index].hp = readInt(i);
        i += 4;
        e[index].baseHp = readInt(i);
        i += 4;
        e[index].kills = readInt(i);
        i += 4;
        e[index].pilotLevel = readInt(i);
        i += 4;
        e[index].moveRange = buffer[i];
        i += 1;
        e[index].flag = buffer[i];
        i += 1;
        e[index].group = buffer[i];
        i += 1;
        e[index].sp = readInt(i);
        i += 4;
        e[index].maxSp = readInt(i);
        i += 4;
        e[index].armorIndex = readInt(i);
        // Index fields above 500 become -1, because a stored -1 reads back as 268435455.
        if (e[index].armorIndex > 500) {
            e[index].armorIndex = -1;
        }
        i += 4;
        e[index].shooting = readInt(i);
        i += 4;
        e[index].index = buffer[i];
        i += 1;
        // Phase is a sign byte followed by its magnitude, with flag 0 meaning negative.
        byte b = buffer[i];
        i += 1;
        e[index].phase = buffer[i];
        if (b == 0) {
            e[index].phase = (byte) -e[index].phase;
        }
        i += 1;
        e[index].alive = buffer[i];
        i += 1;
        e[index].hits = readInt(i);
        i += 4;
        e[index].shot = buffer[i];
        i += 1;
        e[index].bonus = buffer[i];
        i += 1;
        e[index].parry = buffer[i];
        i += 1;
        e[index].weaponIndex = readInt(i);
        if (e[index].weaponIndex > 500) {
            e[index].weaponIndex = -1;
        }
        System.out.println(e[index].weaponIndex);
        i += 4;
        e[index].cannonIndex = readInt(i);
        if (e[index].cannonIndex > 500) {
            e[index].cannonIndex = -1;
        }
        System.out.println(e[index].cannonIndex);
        i += 4;
        e[index].wingIndex = readInt(i);
        if (e[index].wingIndex > 500) {
            e[index].wingIndex = -1;
        }
        System.out.println(e[index].wingIndex);
        i += 4;
        e[index].level = readInt(i);
        i += 4;
        e[index].kind = readInt(i);
        i += 4;
        int lm = 0;
        // Counts are inclusive: parry, shot and bonus are last indexes, so parry 2 reads three
        // cell entries.
        for (byte cd = 0; cd <= e[index].parry; cd++) {
            b = buffer[i];
            i += 1;
            e[index].cells[cd] = buffer[i];
            // For cells, weapons and items, flag 1 marks the negative case, the reverse of the
            // phase flag.
            if (b == 1) {
                e[index].cells[cd] = (byte) -e[index].cells[cd];
            }
            i += 1;
        }
        for (byte cd = 0; cd <= e[index].shot; cd++) {
            b = buffer[i];
            i += 1;
            e[index].weapons[cd].level = readInt(i);
            i += 4;
            if (b == 1) {
                e[index].weapons[cd].level = (byte) -e[index].weapons[cd].level;
            }
            e[index].weapons[cd].flagA = buffer[i];
            i += 1;
            e[index].weapons[cd].flagB = buffer[i];
            i += 1;
        }
        for (byte cd = 0; cd <= e[index].bonus; cd++) {
            b = buffer[i];
            i += 1;
            e[index].items[cd].level = readInt(i);
            i += 4;
            if (b == 1) {
                e[index].items[cd].level = (byte) -e[index].items[cd].level;
            }
            e[index].items[cd].flagA = buffer[i];
            i += 1;
            e[index].items[cd].flagB = buffer[i];
            i += 1;
        }
        lm = 0;
        // The label is a four-byte length followed by that many bytes, which themselves begin with
        // the two-byte length that readUTF expects.
        int kind = readInt(i);
        i += 4;
        byte[] bb = new byte[kind];
        for (int j = 0; j < kind; j++) {
            bb[j] = (byte) buffer[i];
            i += 1;
        }
        ByteArrayInputStream fs = new ByteArrayInputStream(bb);
        DataInputStream dis = new DataInputStream(fs);
        try {
            e[index].label = dis.readUTF();
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return i;
    }

    /**
     * Encodes e[index] at offset i and returns the next free offset. The fixed part takes 95
     * bytes. After it come 2 bytes per cell, 6 per weapon and 6 per item, then 4 plus the writeUTF
     * output. With parry 0, shot 1, bonus 0 and label "AB", that is 95 + 2 + 12 + 6 + 8 = 123
     * bytes.
     */
    private int writeEnemy(int i, byte index, Unit[] e) {//写入unit
        buffer[i] = e[index].mark;
        i += 1;
        buffer[i] = e[index].tileX;
        i += 1;
        buffer[i] = e[index].tileY;
        i += 1;
        writeInt(i, e[index].model);
        i += 4;
        writeInt(i, e[index].critical);
        i += 4;
        writeInt(i, e[index].defense);
        i += 4;
        writeInt(i, e[index].evasion);
        i += 4;
        buffer[i] = e[index].experience;
        i += 1;
        buffer[i] = e[index].speed;
        i += 1;
        writeInt(i, e[index].melee);
        i += 4;
        writeInt(i, e[index].accuracy);
        i += 4;
        writeInt(i, e[index].hp);
        i += 4;
        writeInt(i, e[index].baseHp);
        i += 4;
        writeInt(i, e[index].kills);
        i += 4;
        writeInt(i, e[index].pilotLevel);
        i += 4;
        buffer[i] = e[index].moveRange;
        i += 1;
        buffer[i] = e[index].flag;
        i += 1;
        buffer[i] = e[index].group;
        i += 1;
        writeInt(i, e[index].sp);
        i += 4;
        writeInt(i, e[index].maxSp);
        i += 4;
        writeInt(i, e[index].armorIndex);
        i += 4;
        writeInt(i, e[index].shooting);
        i += 4;
        buffer[i] = e[index].index;
        i += 1;
        // Phase is split into a sign byte, 0 for negative, and its magnitude as a single byte.
        if (e[index].phase < 0) {
            buffer[i] = 0;
        } else {
            buffer[i] = 1;
        }
        i += 1;
        if (e[index].phase < 0) {
            buffer[i] = (byte) (-e[index].phase);
        } else {
            buffer[i] = e[index].phase;
        }
        i += 1;
        buffer[i] = e[index].alive;
        i += 1;
        writeInt(i, e[index].hits);
        i += 4;
        // shot, bonus and parry come before the arrays they bound, so readEnemy knows the loop
        // counts before it reaches those arrays.
        buffer[i] = e[index].shot;
        i += 1;
        buffer[i] = e[index].bonus;
        i += 1;
        buffer[i] = e[index].parry;
        i += 1;
        writeInt(i, e[index].weaponIndex);
        i += 4;
        writeInt(i, e[index].cannonIndex);
        i += 4;
        writeInt(i, e[index].wingIndex);
        i += 4;
        writeInt(i, e[index].level);
        i += 4;
        writeInt(i, e[index].kind);
        i += 4;
        for (byte cd = 0; cd <= e[index].parry; cd++) {
            // Flag 0 for positive and 1 for zero or negative, then the magnitude as one byte; cell
            // -5 becomes 1 then 5.
            if (e[index].cells[cd] > 0) {
                buffer[i] = 0;
            } else {
                buffer[i] = 1;
            }
            i += 1;
            buffer[i] = (byte) (e[index].cells[cd] > 0 ? e[index].cells[cd] : -e[index].cells[cd]);
            i += 1;
        }
        for (byte cd = 0; cd <= e[index].shot; cd++) {
            // Weapon and item levels follow the same flag rule, but with a four-byte magnitude.
            if (e[index].weapons[cd].level > 0) {
                buffer[i] = 0;
            } else {
                buffer[i] = 1;
            }
            i += 1;
            if (e[index].weapons[cd].level > 0) {
                writeInt(i, e[index].weapons[cd].level);
            } else {
                writeInt(i, -e[index].weapons[cd].level);
            }
            i += 4;
            buffer[i] = e[index].weapons[cd].flagA;
            i += 1;
            buffer[i] = e[index].weapons[cd].flagB;
            i += 1;
        }
        for (byte cd = 0; cd <= e[index].bonus; cd++) {
            if (e[index].items[cd].level > 0) {
                buffer[i] = 0;
            } else {
                buffer[i] = 1;
            }
            i += 1;
            if (e[index].items[cd].level > 0) {
                writeInt(i, e[index].items[cd].level);
            } else {
                writeInt(i, -e[index].items[cd].level);
            }
            i += 4;
            buffer[i] = e[index].items[cd].flagA;
            i += 1;
            buffer[i] = e[index].items[cd].flagB;
            i += 1;
        }
        // writeUTF prefixes the modified UTF-8 bytes with a two-byte length, so bb is two bytes
        // longer than the encoded text.
        ByteArrayOutputStream dis = new ByteArrayOutputStream();
        DataOutputStream rd = new DataOutputStream(dis);
        try {
            rd.writeUTF(e[index].label);
        } catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        byte[] bb = dis.toByteArray();
        // This outer four-byte length lets readEnemy copy exactly these bytes before parsing them.
        writeInt(i, bb.length);
        i += 4;
        for (byte j = 0; j < bb.length; j++) {
            buffer[i] = bb[j];
            i += 1;
        }
        return i;
    }

    /**
     * Writes p least significant byte first into buffer[i..i+3]; 0x12345678 becomes 78 56 34 12,
     * and -1 becomes four 0xFF bytes.
     */
    private void writeInt(int i, int p) {//写入Int
        int j;
        for (j = i; j < i + 4; j++) {
            buffer[j] = (byte) ((p >> 8 * (j - i)) & 0xff);
        }
    }

    /**
     * Stores mode byte 1 in the type store, then writes the current player state as the player
     * record.
     */
    public void newGame() {
        try {
            store = RecordStore.openRecordStore("type", true);
            buffer[0] = 1;
            if (store.getNumRecords() == 0) {
                // Saves the first 50 bytes of buffer; only the flag byte is set here.
                store.addRecord(buffer, 0, 50);
            } else {
                store.setRecord(1, buffer, 0, 50);
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException _ex) {
        } catch (RecordStoreNotFoundException _ex) {
        } catch (RecordStoreException _ex) {
        }
        // With true, syncPlayer writes whether or not a player record already exists.
        syncPlayer(true);
    }

    /**
     * Delegates entirely to beginSession, so it also overwrites both saved records.
     */
    public void resumeSession() {
        beginSession();
    }

    /**
     * With false, syncPlayer writes only when the player store is empty; otherwise it loads record
     * 1 into the static state.
     */
    public void savePlayer() {
        syncPlayer(false);
    }

    /**
     * Marks the type store with mode byte 2, then overwrites the player record and then the enemy
     * record with the current state.
     */
    public void beginSession() {
        try {
            store = RecordStore.openRecordStore("type", true);
            buffer[0] = 2;
            if (store.getNumRecords() == 0) {
                store.addRecord(buffer, 0, 50);
            } else {
                store.setRecord(1, buffer, 0, 50);
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException _ex) {
        } catch (RecordStoreNotFoundException _ex) {
        } catch (RecordStoreException _ex) {
        }
        store = null;
        syncPlayer(true);
        store = null;
        syncEnemies(true);
    }

    /**
     * With false, each sync writes only into an empty store; when records exist, this call loads
     * them into the static fields instead. The pending step and tick counters are then reset to 0.
     */
    public void saveGame() {
        store = null;
        syncPlayer(false);
        store = null;
        syncEnemies(false);
        BattleScene.pendingStep = 0;
        BattleScene.pendingTicks = 0;
    }

    /**
     * Returns the first byte of the type record: 0 when no record exists, 1 after newGame, 2 after
     * beginSession or resumeSession. A record-store failure also returns 0.
     */
    public int readType() {
        byte b = 0;
        try {
            store = RecordStore.openRecordStore("type", true);
            if (store.getNumRecords() == 0) {
                b = 0;
            } else {
                // This getRecord overload copies into the existing buffer instead of replacing it,
                // so the 50-byte record must fit in buffer's current length.
                store.getRecord(1, buffer, 0);
                b = buffer[0];
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException _ex) {
        } catch (RecordStoreNotFoundException _ex) {
        } catch (RecordStoreException _ex) {
        }
        return b;
    }

    /**
     * Stores a 50-byte record whose first byte is 1; readExp reports that byte.
     */
    public void saveExp() {
        try {
            store = RecordStore.openRecordStore("exp", true);
            buffer[0] = 1;
            if (store.getNumRecords() == 0) {
                store.addRecord(buffer, 0, 50);
            } else {
                store.setRecord(1, buffer, 0, 50);
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException _ex) {
        } catch (RecordStoreNotFoundException _ex) {
        } catch (RecordStoreException _ex) {
        }
    }

    /**
     * Returns 0 when the exp store is empty, otherwise the first byte of record 1, which is 1
     * after saveExp. This path replaces buffer with the record array.
     */
    public int readExp() {
        byte b = 0;
        try {
            store = RecordStore.openRecordStore("exp", true);
            if (store.getNumRecords() == 0) {
                b = 0;
            } else {
                buffer = store.getRecord(1);
                b = buffer[0];
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException _ex) {
        } catch (RecordStoreNotFoundException _ex) {
        } catch (RecordStoreException _ex) {
        }
        return b;
    }

    /**
     * Saves GameCanvas.buffer bytes 0 and 1 as the first two bytes of a 50-byte stage record.
     */
    public void saveStage() {
        try {
            store = RecordStore.openRecordStore("stage", true);
            buffer[0] = GameCanvas.buffer[0];
            buffer[1] = GameCanvas.buffer[1];
            if (store.getNumRecords() == 0) {
                store.addRecord(buffer, 0, 50);
            } else {
                store.setRecord(1, buffer, 0, 50);
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException _ex) {
        } catch (RecordStoreNotFoundException _ex) {
        } catch (RecordStoreException _ex) {
        }
    }

    /**
     * Copies the first seven bytes of record 1 into GameCanvas.buffer, replacing buffer with the
     * record array; an empty store leaves GameCanvas.buffer unchanged. saveStage sets only bytes 0
     * and 1 of that record.
     */
    public void loadStage() {
        try {
            store = RecordStore.openRecordStore("stage", true);
            if (store.getNumRecords() == 0) {
            } else {
                buffer = store.getRecord(1);
                GameCanvas.buffer[0] = buffer[0];
                GameCanvas.buffer[1] = buffer[1];
                GameCanvas.buffer[2] = buffer[2];
                GameCanvas.buffer[3] = buffer[3];
                GameCanvas.buffer[4] = buffer[4];
                GameCanvas.buffer[5] = buffer[5];
                GameCanvas.buffer[6] = buffer[6];
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException _ex) {
        } catch (RecordStoreNotFoundException _ex) {
        } catch (RecordStoreException _ex) {
        }
    }
}
