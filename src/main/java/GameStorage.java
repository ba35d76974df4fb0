/*
 * Stores clothing items, audition copies, music tracks and a play state in MIDP record stores,
 * where records in parallel stores belong together when they share a record id. Each category 0 to
 * 3 (hat, coat, trousers, shoes) has a local set of info line "name|sex|datId|itemId", model and
 * worn image. It also has two audition sets, chosen by useW 0 or 1, each holding a model, the same
 * info line and audition data. Music pairs "categoryId|name|timeline|itemId" lines with data
 * records, and the play state is one "musicId|track" record. Each public method opens its stores,
 * does its work and closes them in finally.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Provides storage operations for audition items, music tracks, and play-state records.
 */
public final class GameStorage {
    /**
     * Shared across calls. loadAuditionModNext stores the model-store count here and getMusicNames
     * stores the music info count, so it holds whichever of them ran last. canStoreAudition
     * declares a local of the same name that hides it.
     */
    private static int recordCount = 0;

    /**
     * Finds a local item by name and sex.
     */
    public static ShopItem findItemWithModel(int categoryId, String name, int sex) {
        RecordStore modStore = null;
        RecordStore infoStore = null;
        int recordId;
        ShopItem result = null;
        boolean ok = false;
        byte record[];
        String storedName = null;
        String sexDigit = null;
        String datId = null;
        String info = null;
        int storedSex = -1;
        // The loop runs its body once: the try either finishes and sets ok, reaches the not-found
        // handler that sets ok, or returns null from another handler.
        while (!ok) {
            try {
                // Only categories 0 to 3 open stores. Any other value leaves infoStore null, so
                // getNumRecords throws NullPointerException, the Exception handler returns null,
                // and the close calls in finally fail quietly.
                if (categoryId == 0) {
                    // Stores are opened without create, so a missing store throws
                    // RecordStoreNotFoundException before the scan starts.
                    infoStore = RecordStore.openRecordStore("auHatInfo", false);
                    modStore = RecordStore.openRecordStore("auHatModLocal", false);
                } else if (categoryId == 1) {
                    infoStore = RecordStore.openRecordStore("auCoatInfo", false);
                    modStore = RecordStore.openRecordStore("auCoatModLocal", false);
                } else if (categoryId == 2) {
                    infoStore = RecordStore.openRecordStore("auTrousersInfo", false);
                    modStore = RecordStore.openRecordStore("auTrousersModLocal", false);
                } else if (categoryId == 3) {
                    infoStore = RecordStore.openRecordStore("auShoesInfo", false);
                    modStore = RecordStore.openRecordStore("auShoesModLocal", false);
                }
                // Walks ids 1 to getNumRecords directly instead of enumerating, which reaches
                // every info record only while the ids have no gaps. In this class the local info
                // stores are only appended to or overwritten, never deleted from.
                recordId = 1;
                do {
                    if (recordId > infoStore.getNumRecords()) {
                        break;
                    }
                    record = infoStore.getRecord(recordId);
                    info = new String(record);
                    // Info records read name|sex|datId|itemId. For "cap|1|07|1234" the first
                    // separator is at 3, so sexDigit is "1" and datId is "07". These fixed offsets
                    // assume a one-digit sex and a two-character datId.
                    storedName = info.substring(0, info.indexOf("|"));
                    sexDigit = info.substring(info.indexOf("|") + 1, info.indexOf("|") + 2);
                    datId = info.substring(info.indexOf("|") + 3, info.indexOf("|") + 5);
                    // parseInt throws NumberFormatException for a sex field that is not a digit,
                    // and the Exception handler then returns null for the whole lookup.
                    storedSex = Integer.parseInt(sexDigit);
                    
                    // 找对应的model
                    if (name.equals(storedName) && sex == storedSex) {
                        result = new ShopItem();
                        
                        // Reads the model at the info record's id, which relies on saveItem
                        // keeping the info, model and image stores aligned by id. After deleteItem
                        // this record has no data, and getRecord returns null for such a record,
                        // so pathBytes can be null.
                        record = modStore.getRecord(recordId);
                        result.pathBytes = record;
                        result.setDatId(datId);
                    }
                    recordId++;
                } while (true);
                ok = true;
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
                return null;
            } catch (RecordStoreNotFoundException e) {
                ok = true;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Both closes run even when a store never opened; closeRecordStore on a null
                // reference throws NullPointerException, which the empty handler swallows.
                try {
                    infoStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    modStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }

    /**
     * Finds a local item by name and loads its worn image.
     */
    public static ShopItem findItemByName(int categoryId, String name) {
        RecordStore infoStore = null;
        RecordStore useStore = null;
        int recordId;
        ShopItem result = null;
        boolean ok = false;
        byte record[];
        String storedName = null;
        String datId = null;
        String info = null;
        // Only RecordStore exceptions are handled here. A parse failure, such as an info line with
        // no "|" making substring(0, -1) throw, propagates to the caller after the stores are
        // closed. So does the NullPointerException from a category outside 0 to 3.
        while (!ok) {
            try {
                if (categoryId == 0) {
                    infoStore = RecordStore.openRecordStore("auHatInfo", false);
                    useStore = RecordStore.openRecordStore("auHatUse", false);
                } else if (categoryId == 1) {
                    infoStore = RecordStore.openRecordStore("auCoatInfo", false);
                    useStore = RecordStore.openRecordStore("auCoatUse", false);
                } else if (categoryId == 2) {
                    infoStore = RecordStore.openRecordStore("auTrousersInfo", false);
                    useStore = RecordStore.openRecordStore("auTrousersUse", false);
                } else if (categoryId == 3) {
                    infoStore = RecordStore.openRecordStore("auShoesInfo", false);
                    useStore = RecordStore.openRecordStore("auShoesUse", false);
                }
                recordId = 1;
                do {
                    // Stops once the id passes the record count, so an empty info store gives a
                    // null result.
                    if (recordId > infoStore.getNumRecords()) {
                        break;
                    }
                    record = infoStore.getRecord(recordId);
                    info = new String(record);
                    storedName = info.substring(0, info.indexOf("|"));
                    // datId comes from the same fixed offsets as in findItemWithModel; the sex
                    // digit between them is skipped and not compared.
                    datId = info.substring(info.indexOf("|") + 3, info.indexOf("|") + 5);
                    // 找对应的model
                    if (name.equals(storedName)) {
                        result = new ShopItem();
                        
                        // The image is read from the use store at the info record's id. It is null
                        // when deleteItem emptied that record, since getRecord returns null for a
                        // record without data.
                        record = useStore.getRecord(recordId);
                        result.imageBytes = record;
                        result.setDatId(datId);
                    }
                    recordId++;
                } while (true);
                ok = true;
            } catch (RecordStoreFullException e) {
                return null;
            } catch (RecordStoreNotFoundException e) {
                return null;
            } catch (RecordStoreException e) {
                return null;
            } finally {
                try {
                    infoStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    useStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }

    /**
     * Persists a fetched item into local model storage.
     */
    public static void saveItem(int categoryId, String name, int sex, int itemId, String datId, byte[] model, byte[] image) {
        RecordStore modStore = null;
        RecordStore infoStore = null;
        RecordStore useStore = null;
        int recordId = 0;
        byte[] nameRecord = null;
        String comparedName = null;
        int numRecords = 0;
        try {
            // Stores are opened with create true, so the first save for a category creates all
            // three empty stores, whose first added records all get id 1.
            if (categoryId == 0) {
                modStore = RecordStore.openRecordStore("auHatModLocal", true);
                infoStore = RecordStore.openRecordStore("auHatInfo", true);
                useStore = RecordStore.openRecordStore("auHatUse", true);
            } else if (categoryId == 1) {
                modStore = RecordStore.openRecordStore("auCoatModLocal", true);
                infoStore = RecordStore.openRecordStore("auCoatInfo", true);
                useStore = RecordStore.openRecordStore("auCoatUse", true);
            } else if (categoryId == 2) {
                modStore = RecordStore.openRecordStore("auTrousersModLocal", true);
                infoStore = RecordStore.openRecordStore("auTrousersInfo", true);
                useStore = RecordStore.openRecordStore("auTrousersUse", true);
            } else if (categoryId == 3) {
                modStore = RecordStore.openRecordStore("auShoesModLocal", true);
                infoStore = RecordStore.openRecordStore("auShoesInfo", true);
                useStore = RecordStore.openRecordStore("auShoesUse", true);
            }
            // Scans ids 1 to the info count for an existing entry; recordId stays 0 when nothing
            // matches.
            numRecords = infoStore.getNumRecords();
            for (int j = 1; j <= numRecords; j++) {
                nameRecord = infoStore.getRecord(j);
                comparedName = new String(nameRecord);
                comparedName = comparedName.substring(0, comparedName.indexOf("|"));
                // Matching is by suffix: a stored name "cap" matches both "cap" and "redcap". With
                // several matches the highest id wins, because the loop does not stop.
                if (name.endsWith(comparedName)) {
                    recordId = j;
                }
            }
            // Written in the layout the readers parse with fixed offsets, so sex must be one
            // digit, datId exactly two characters and name free of "|". For name "cap", sex 1,
            // datId "07" and itemId 1234 the line is "cap|1|07|1234".
            String itemInfo = name + "|" + sex + "|" + datId + "|" + itemId;
            byte[] infoData= itemInfo.getBytes();
            // A match overwrites all three records at the shared id, keeping the triple aligned.
            if (recordId > 0) {
                modStore.setRecord(recordId, model, 0, model.length);
                infoStore.setRecord(recordId, infoData, 0, infoData.length);
                useStore.setRecord(recordId, image, 0, image.length);
            } else {
                // Appends in model, info, image order. The new records share one id only while the
                // three stores have received the same number of adds. model and image must be
                // non-null, or reading their length throws NullPointerException, which is not
                // caught here.
                modStore.addRecord(model, 0, model.length);
                infoStore.addRecord(infoData, 0, infoData.length);
                useStore.addRecord(image, 0, image.length);
            }
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        } finally {
            // Store errors are swallowed by the empty handlers above, so a failed save gives the
            // caller no signal.
            try {
                modStore.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
            try {
                infoStore.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
            try {
                useStore.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
        }
    }

    /**
     * Loads the audition item at the given position from one of the two store sets.
     */
    public static ShopItem loadAuditionItem(int recordPos, int type, int useW) {
        RecordStore modStore = null;
        RecordStore nameStore = null;
        RecordStore auditionStore = null;
        ShopItem result = null;
        int recordId;
        byte[] model;
        byte[] nameRecord;
        byte[] image;
        try {
            // useW 0 opens the first audition set and 1 opens the set whose names end in w. Any
            // other useW, or a type outside 0 to 3, leaves the stores null, and the
            // NullPointerException that follows is not caught here.
            if (useW == 0) {
                if (type == 0) {
                    modStore = RecordStore.openRecordStore("auditionHatMod", false);
                    nameStore = RecordStore.openRecordStore("audHatName", false);
                    auditionStore = RecordStore.openRecordStore("auditionHat", false);
                } else if (type == 1) {
                    modStore = RecordStore.openRecordStore("auditionCoatMod", false);
                    nameStore = RecordStore.openRecordStore("audCoatName", false);
                    auditionStore = RecordStore.openRecordStore("auditionCoat", false);
                } else if (type == 2) {
                    modStore = RecordStore.openRecordStore("auditionTrousersMod", false);
                    nameStore = RecordStore.openRecordStore("auTrousersName", false);
                    auditionStore = RecordStore.openRecordStore("auditionTrousers", false);
                } else if (type == 3) {
                    modStore = RecordStore.openRecordStore("auditionShoesMod", false);
                    nameStore = RecordStore.openRecordStore("auShoesName", false);
                    auditionStore = RecordStore.openRecordStore("auditionSoes", false);
                }
            } else if (useW == 1) {
                if (type == 0) {
                    modStore = RecordStore.openRecordStore("auditionHatModw", false);
                    nameStore = RecordStore.openRecordStore("audHatNamew", false);
                    auditionStore = RecordStore.openRecordStore("auditionHatw", false);
                } else if (type == 1) {
                    modStore = RecordStore.openRecordStore("auditionCoatModw", false);
                    nameStore = RecordStore.openRecordStore("audCoatNamew", false);
                    auditionStore = RecordStore.openRecordStore("auditionCoatw", false);
                } else if (type == 2) {
                    modStore = RecordStore.openRecordStore("auditionTrousersModw", false);
                    nameStore = RecordStore.openRecordStore("auTrousersNamew", false);
                    auditionStore = RecordStore.openRecordStore("auditionTrousersw", false);
                } else if (type == 3) {
                    modStore = RecordStore.openRecordStore("auditionShoesModw", false);
                    nameStore = RecordStore.openRecordStore("auShoesNamew", false);
                    auditionStore = RecordStore.openRecordStore("auditionSoesw", false);
                }
            }
            // recordPos is a 1-based position in the info store's enumeration, and the id found
            // there is then read from all three stores, which must share ids. A position beyond
            // the end gives id 0, so getRecord throws InvalidRecordIDException, a
            // RecordStoreException, and null is returned.
            recordId = getRecordId(nameStore, recordPos);
            model = modStore.getRecord(recordId);
            nameRecord = nameStore.getRecord(recordId);
            image = auditionStore.getRecord(recordId);
            // A model record emptied to zero length reads back as null, and such an entry yields
            // no item.
            if (model == null) {
                return result;
            }
            String info = new String(nameRecord);
            result = new ShopItem();
            result.pathBytes = model;
            result.imageBytes = image;
            // setName receives the whole info line, such as "cap|1|07|1234", not only the name
            // field.
            result.setName(info);
            // For "cap|1|07|1234" the first separator is at 3, so datId spans 6 to 8 ("07") and
            // itemId starts at 9 ("1234"). A non-numeric tail makes parseInt throw
            // NumberFormatException, which is not caught here.
            result.setDatId(info.substring(info.indexOf("|") + 3, info.indexOf("|") + 5));
            result.setItemId(Integer.parseInt(info.substring(info.indexOf("|") + 6, info.length())));
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
            return null;
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                modStore.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
            try {
                nameStore.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
            try {
                auditionStore.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
        }
        return result;
    }
    
    /**
     * Checks store space, free memory and the record limit before adding an audition item.
     */
    public static boolean canStoreAudition(int bytesRequired, int type, int useW) {
        RecordStore rs = null;
        boolean result = false;
        try {
            // Only the audition data store is checked, opened with create true so that the first
            // check for a part creates it empty. Any other type or useW leaves rs null, and the
            // NullPointerException from getSizeAvailable is not caught here.
            if (useW == 0) {
                if (type == 0) {
                    rs = RecordStore.openRecordStore("auditionHat", true);
                } else if (type == 1) {
                    rs = RecordStore.openRecordStore("auditionCoat", true);
                } else if (type == 2) {
                    rs = RecordStore.openRecordStore("auditionTrousers", true);
                } else if (type == 3) {
                    rs = RecordStore.openRecordStore("auditionSoes", true);
                }
            } else if (useW == 1) {
                if (type == 0) {
                    rs = RecordStore.openRecordStore("auditionHatw", true);
                } else if (type == 1) {
                    rs = RecordStore.openRecordStore("auditionCoatw", true);
                } else if (type == 2) {
                    rs = RecordStore.openRecordStore("auditionTrousersw", true);
                } else if (type == 3) {
                    rs = RecordStore.openRecordStore("auditionSoesw", true);
                }
            }
            // getSizeAvailable is the number of bytes the store can still grow by.
            int maxSpace = rs.getSizeAvailable();
            int recordCount = rs.getNumRecords();
            Runtime rt = Runtime.getRuntime();
            // memoryLeft starts from the total heap size reported by totalMemory: with a total of
            // 200000 and bytesRequired 10000 it is 200000 - 13800 = 186200.
            long total = rt.totalMemory();
            long memoryLeft = total - (bytesRequired + 3800);
            // All three tests must pass: space strictly greater than bytesRequired, memoryLeft
            // above 40000, and at most 3 records. A store holding 3 records still passes, so
            // checking before each add allows a fourth item and refuses the fifth.
            if (maxSpace > bytesRequired && memoryLeft > 40000 && recordCount <= 3) { 
                result = true;
            } else {
                result = false;
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
            result = false;
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
        }
        return result;
    }
    
    /**
     * Loads the next audition model, cycling through the stored records.
     */
    public static ShopItem loadAuditionModNext(int partLength, int partNumber, int useW) {
        ShopItem result = null;
        RecordStore modelRecords = null;
        RecordStore infoRecords = null;
        byte[] model, info;
        String datId;
        String name;
        try {
            if (useW == 0) {
                // A partNumber outside 0 to 3 returns null before any store opens. A useW other
                // than 0 or 1 leaves both stores null, and the NullPointerException that follows
                // is not caught here.
                if (partNumber == 0) {
                    modelRecords = RecordStore.openRecordStore("auditionHatMod", false);
                    infoRecords = RecordStore.openRecordStore("audHatName", false);
                } else if (partNumber == 1) {
                    modelRecords = RecordStore.openRecordStore("auditionCoatMod", false);
                    infoRecords = RecordStore.openRecordStore("audCoatName", false);
                } else if (partNumber == 2) {
                    modelRecords = RecordStore.openRecordStore("auditionTrousersMod", false);
                    infoRecords = RecordStore.openRecordStore("auTrousersName", false);
                } else if (partNumber == 3) {
                    modelRecords = RecordStore.openRecordStore("auditionShoesMod", false);
                    infoRecords = RecordStore.openRecordStore("auShoesName", false);
                } else {
                    return result;
                }
            } else if (useW == 1) {
                if (partNumber == 0) {
                    modelRecords = RecordStore.openRecordStore("auditionHatModw", false);
                    infoRecords = RecordStore.openRecordStore("audHatNamew", false);
                } else if (partNumber == 1) {
                    modelRecords = RecordStore.openRecordStore("auditionCoatModw", false);
                    infoRecords = RecordStore.openRecordStore("audCoatNamew", false);
                } else if (partNumber == 2) {
                    modelRecords = RecordStore.openRecordStore("auditionTrousersModw", false);
                    infoRecords = RecordStore.openRecordStore("auTrousersNamew", false);
                } else if (partNumber == 3) {
                    modelRecords = RecordStore.openRecordStore("auditionShoesModw", false);
                    infoRecords = RecordStore.openRecordStore("auShoesNamew", false);
                } else {
                    return result;
                }
            }
            // Writes the shared static recordCount, which getMusicNames also overwrites.
            recordCount = modelRecords.getNumRecords();
            // partLength is compared with the stored model count: asking for 3 when only 2 models
            // exist returns null without moving the cursor.
            if (partLength > recordCount) {
                return result;
            }
            // GameCanvas.hintLevel is the 1-based cursor into the enumeration and is read before it
            // moves. It must be 1 or more. Position 0 gives id 0, getRecord throws, and the method
            // returns null without advancing.
            int recordId = getRecordId(infoRecords, GameCanvas.hintLevel);
            model = modelRecords.getRecord(recordId);
            info = infoRecords.getRecord(recordId);
            // The cursor wraps after the last record, so with 3 records it visits 1, 2, 3, 1. It
            // advances before the null-model check, so an emptied model still moves it on.
            if (GameCanvas.hintLevel >= recordCount) {
                GameCanvas.hintLevel = 1;
            } else {
                GameCanvas.hintLevel++;
            }
            if (model == null) {
                return result;
            }
            String infoText = new String(info);
            // Parses datId and name with the same offsets as the local lookups. imageBytes is left
            // unset, so only the model and its labels are returned.
            datId = infoText.substring(infoText.indexOf("|") + 3, infoText.indexOf("|") + 5);
            name = infoText.substring(0 , infoText.indexOf("|"));
            result = new ShopItem();
            result.pathBytes = model;
            result.setName(name);
            result.setDatId(datId);
        } catch (RecordStoreFullException e) {
            return null;
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (RecordStoreException e) {
            return null;
        } finally {
            try {
                modelRecords.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
            try {
                infoRecords.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
        }
        return result;
    }
    
    /**
     * Fetches the selected catalog item and stores it as an audition item.
     */
    public static boolean addAuditionItem(int type, int useW) {
        RecordStore auditionStore = null;
        RecordStore modStore = null;
        RecordStore nameStore = null;
        boolean ok = false;
        boolean result = false;
        int auditionId = 0;
        int modId = 0;
        while (!ok) {
            try {
                // Stores are opened with create true. An unknown type or useW leaves them null, so
                // the first addRecord throws NullPointerException before any id is kept, and it
                // propagates after finally.
                if (useW == 0) {
                    if (type == 0) {
                        auditionStore = RecordStore.openRecordStore("auditionHat", true);
                        modStore = RecordStore.openRecordStore("auditionHatMod", true);
                        nameStore = RecordStore.openRecordStore("audHatName", true);
                    } else if (type == 1) {
                        auditionStore = RecordStore.openRecordStore("auditionCoat", true);
                        modStore = RecordStore.openRecordStore("auditionCoatMod", true);
                        nameStore = RecordStore.openRecordStore("audCoatName", true);
                    } else if (type == 2) {
                        auditionStore = RecordStore.openRecordStore("auditionTrousers", true);
                        modStore = RecordStore.openRecordStore("auditionTrousersMod", true);
                        nameStore = RecordStore.openRecordStore("auTrousersName", true);
                    } else if (type == 3) {
                        auditionStore = RecordStore.openRecordStore("auditionSoes", true);
                        modStore = RecordStore.openRecordStore("auditionShoesMod", true);
                        nameStore = RecordStore.openRecordStore("auShoesName", true);
                    }
                } else if (useW == 1) {
                    if (type == 0) {
                        auditionStore = RecordStore.openRecordStore("auditionHatw", true);
                        modStore = RecordStore.openRecordStore("auditionHatModw", true);
                        nameStore = RecordStore.openRecordStore("audHatNamew", true);
                    } else if (type == 1) {
                        auditionStore = RecordStore.openRecordStore("auditionCoatw", true);
                        modStore = RecordStore.openRecordStore("auditionCoatModw", true);
                        nameStore = RecordStore.openRecordStore("audCoatNamew", true);
                    } else if (type == 2) {
                        auditionStore = RecordStore.openRecordStore("auditionTrousersw", true);
                        modStore = RecordStore.openRecordStore("auditionTrousersModw", true);
                        nameStore = RecordStore.openRecordStore("auTrousersNamew", true);
                    } else if (type == 3) {
                        auditionStore = RecordStore.openRecordStore("auditionSoesw", true);
                        modStore = RecordStore.openRecordStore("auditionShoesModw", true);
                        nameStore = RecordStore.openRecordStore("auShoesNamew", true);
                    }
                }
                // Takes the catalog item selected by GameCanvas.currentIndex and fetches its
                // audition data by itemId. A null fetch returns false before any record is
                // written, so the undo below has nothing to remove.
                ShopItem current = Catalog.catalogItems[GameCanvas.currentIndex];
                int itemId = current.getItemId();
                ItemFetcher fetcher = new ItemFetcher();
                byte[] temp = fetcher.fetchItemData(itemId);
                if (temp == null) {
                    return false;
                }
                // Appended in data, model, info order, and each returned id is kept for the undo.
                // The three records share one id only while the three stores have had the same
                // number of adds and undos.
                auditionId = auditionStore.addRecord(temp, 0, temp.length);
                modId = modStore.addRecord(current.pathBytes, 0, current.pathBytes.length);
                // Same layout as the local info line. containsItemId and removeAuditionItem read
                // itemId from the separator plus 6, so sex must be one digit and datId two
                // characters.
                String info = current.getName() + "|" + current.getSex() + "|" + current.getDatId() + "|" + current.getItemId();
                temp = info.getBytes();
                nameStore.addRecord(temp, 0, temp.length);
                result = true;
                ok = true;
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
                result = false;
                ok = true;
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
                result = false;
                ok = true;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                result = false;
                ok = true;
            } finally {
                // A failed append deletes what the earlier ones added and uses up the same id in
                // the rest (ids are never reused), so the next item still gets one id in all three.
                if (!result && auditionId > 0) {
                    // auditionId is set only after the first append, so this runs when the model
                    // or info append threw, or when an unchecked exception such as a null
                    // pathBytes escaped. In that last case the undo still runs before the
                    // exception propagates.
                    try {
                        auditionStore.deleteRecord(auditionId);
                        modStore.deleteRecord(modId > 0 ? modId : modStore.addRecord(null, 0, 0));
                        nameStore.deleteRecord(nameStore.addRecord(null, 0, 0));
                    } catch (Exception e) {
                        // ignore failed undo
                    }
                }
                try {
                    auditionStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    modStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    nameStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }
    
    /**
     * Removes an audition item from storage.
     * Returns 1 when deleted, 2 when a matching local model still exists, 0 on store errors.
     */
    public static int removeAuditionItem(int type, int recordPos, int useW) {
        int result = 0;
        RecordStore auditionRecord = null;
        RecordStore modRecord = null;
        RecordStore nameRecord = null;
        RecordStore localModStore = null;
        RecordStore localInfoStore = null;
        byte[] localModel;
        int localCount;
        boolean ok = false;
        String itemId;
        String localItemId;
        while (!ok) {
            try {
                // Audition stores open without create, so a missing one throws
                // RecordStoreNotFoundException and the result is 0. The local stores open with
                // create true and may be created empty just for this check.
                if (useW == 0) {
                    if (type == 0) {
                        modRecord = RecordStore.openRecordStore("auditionHatMod", false);
                        nameRecord = RecordStore.openRecordStore("audHatName", false);
                        auditionRecord = RecordStore.openRecordStore("auditionHat", false);
                        localModStore = RecordStore.openRecordStore("auHatModLocal", true);
                        localInfoStore = RecordStore.openRecordStore("auHatInfo", true);
                    } else if (type == 1) {
                        modRecord = RecordStore.openRecordStore("auditionCoatMod", false);
                        nameRecord = RecordStore.openRecordStore("audCoatName", false);
                        auditionRecord = RecordStore.openRecordStore("auditionCoat", false);
                        localModStore = RecordStore.openRecordStore("auCoatModLocal", true);
                        localInfoStore = RecordStore.openRecordStore("auCoatInfo", true);
                    } else if (type == 2) {
                        modRecord = RecordStore.openRecordStore("auditionTrousersMod", false);
                        nameRecord = RecordStore.openRecordStore("auTrousersName", false);
                        auditionRecord = RecordStore.openRecordStore("auditionTrousers", false);
                        localModStore = RecordStore.openRecordStore("auTrousersModLocal", true);
                        localInfoStore = RecordStore.openRecordStore("auTrousersInfo", true);
                    } else if (type == 3) {
                        modRecord = RecordStore.openRecordStore("auditionShoesMod", false);
                        nameRecord = RecordStore.openRecordStore("auShoesName", false);
                        auditionRecord = RecordStore.openRecordStore("auditionSoes", false);
                        localModStore = RecordStore.openRecordStore("auShoesModLocal", true);
                        localInfoStore = RecordStore.openRecordStore("auShoesInfo", true);
                    }
                } else if (useW == 1) {
                    if (type == 0) {
                        modRecord = RecordStore.openRecordStore("auditionHatModw", false);
                        nameRecord = RecordStore.openRecordStore("audHatNamew", false);
                        auditionRecord = RecordStore.openRecordStore("auditionHatw", false);
                        localModStore = RecordStore.openRecordStore("auHatModLocal", true);
                        localInfoStore = RecordStore.openRecordStore("auHatInfo", true);
                    } else if (type == 1) {
                        modRecord = RecordStore.openRecordStore("auditionCoatModw", false);
                        nameRecord = RecordStore.openRecordStore("audCoatNamew", false);
                        auditionRecord = RecordStore.openRecordStore("auditionCoatw", false);
                        localModStore = RecordStore.openRecordStore("auCoatModLocal", true);
                        localInfoStore = RecordStore.openRecordStore("auCoatInfo", true);
                    } else if (type == 2) {
                        modRecord = RecordStore.openRecordStore("auditionTrousersModw", false);
                        nameRecord = RecordStore.openRecordStore("auTrousersNamew", false);
                        auditionRecord = RecordStore.openRecordStore("auditionTrousersw", false);
                        localModStore = RecordStore.openRecordStore("auTrousersModLocal", true);
                        localInfoStore = RecordStore.openRecordStore("auTrousersInfo", true);
                    } else if (type == 3) {
                        modRecord = RecordStore.openRecordStore("auditionShoesModw", false);
                        nameRecord = RecordStore.openRecordStore("auShoesNamew", false);
                        auditionRecord = RecordStore.openRecordStore("auditionSoesw", false);
                        localModStore = RecordStore.openRecordStore("auShoesModLocal", true);
                        localInfoStore = RecordStore.openRecordStore("auShoesInfo", true);
                    }
                }
                // localCount bounds the scan of the local stores below, which walks ids 1 to
                // localCount directly.
                localCount = localInfoStore.getNumRecords();
                // The audition entry is found by its 1-based position, and its itemId text is
                // taken from the separator plus 6: "cap|1|07|1234" gives "1234". A position past
                // the end yields id 0 and a RecordStoreException, so 0 is returned.
                int recordId = getRecordId(nameRecord, recordPos);
                byte record[] = nameRecord.getRecord(recordId);
                itemId = new String(record);
                itemId = itemId.substring(itemId.indexOf("|") + 6, itemId.length());
                int i = 1;
                boolean removable = true;
                // Looks for a local copy with the same itemId. localModel is null when deleteItem
                // has emptied that model, so a local entry without model data does not block
                // removal.
                while (i <= localCount) {
                    record = localInfoStore.getRecord(i);
                    localModel = localModStore.getRecord(i);
                    localItemId = new String(record);
                    localItemId = localItemId.substring(localItemId.indexOf("|") + 6, localItemId.length());
                    // Comparison is on the text, so "1234" matches only "1234". With no local
                    // records, removable stays true.
                    if (itemId.equals(localItemId) && localModel != null) {
                        removable = false;
                        break;
                    }
                    i++;
                }
                if (removable) {
                    // Deletes the shared id from all three audition stores. Records enumerated
                    // after it then move down one position in later getRecordId calls.
                    modRecord.deleteRecord(recordId);
                    nameRecord.deleteRecord(recordId);
                    auditionRecord.deleteRecord(recordId);
                    result = 1;
                } else {
                    result = 2;
                }
                ok = true;
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
                result = 0;
                ok = true;
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
                result = 0;
                ok = true;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                result = 0;
                ok = true;
            } finally {
                try {
                    modRecord.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    nameRecord.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    auditionRecord.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    localModStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    localInfoStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }
    
    /**
     * Returns the id of the record at the given 1-based position of the store's enumeration, or 0 on failure.
     */
    private static int getRecordId(RecordStore store, int position) {
        int result = 0;
        try {
            int j = 1;
            // No filter, no comparator and keepUpdated false, so the enumeration is a snapshot of
            // the current ids in an order the platform chooses. Each call walks from the start, so
            // visiting positions 1 to n costs n(n+1)/2 steps, which is 10 for n = 4.
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            // Keeps the id from the last step, so position 1 is the first enumerated record. A
            // position of 0 or less returns 0. Running past the end makes nextRecordId throw, which
            // also returns 0. No record has id 0, so the caller's later getRecord(0) fails with a
            // RecordStoreException.
            while (j <= position) {
                result = enumeration.nextRecordId();
                j++;
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }
    
    /**
     * Loads all saved music names.
     */
    public static String[] getMusicNames() {
        int i = 1;
        RecordStore infoStore = null;
        // Replaced once the store opens; a missing store returns null instead of this one-element
        // array.
        String[] result = {""};
        boolean ok = false;
        String info = "";
        String name = "";
        int recordId;
        byte[] record;
        while (!ok) {
            try {
                infoStore = RecordStore.openRecordStore("audMusicInfow", false);
                // Writes the shared static recordCount, as loadAuditionModNext also does.
                recordCount = infoStore.getNumRecords();
                // One slot per record; an empty store gives a zero-length array.
                result = new String[recordCount];
                while (i <= recordCount) {
                    recordId = getRecordId(infoStore, i);
                    record = infoStore.getRecord(recordId);
                    info = new String(record);
                    // Takes the second field: for "2|Song|120|55" the separators are at 1 and 6,
                    // so the name is "Song". A line with only one separator makes the inner
                    // indexOf return -1, and substring throws StringIndexOutOfBoundsException,
                    // which is not caught here.
                    name = info.substring(info.indexOf("|") + 1, info.indexOf("|", info.indexOf("|") + 1));
                    result[i - 1] = new String(name);
                    i++;
                }
                ok = true;
            } catch (RecordStoreFullException e) {
                return null;
            } catch (RecordStoreNotFoundException e) {
                return null;
            } catch (RecordStoreException e) {
                return null;
            } finally {
                try {
                    infoStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }
    
    /**
     * Loads full data for the requested saved music track.
     */
    public static InventoryItem loadMusicTrack(int selectedRecord) {
        InventoryItem result = null;
        RecordStore dataStore = null;
        RecordStore infoStore = null;
        byte[] data;
        boolean ok = false;
        byte[] record;
        String info;
        String categoryId;
        String timeline;
        while (!ok) {
            try {
                dataStore = RecordStore.openRecordStore("audMusicData", false);
                infoStore = RecordStore.openRecordStore("audMusicInfow", false);
                // selectedRecord is a 1-based position in the info enumeration. The id found there
                // is also read from the data store, so info and data ids must match, as
                // saveMusicTrack arranges.
                int recordId = getRecordId(infoStore, selectedRecord);
                record = infoStore.getRecord(recordId);
                // An info record with no data reads back as null and gives a null track.
                if (record == null) {
                    return result;
                }
                info = new String(record);
                // type
                categoryId = info.substring(0 , info.indexOf("|"));
                // For "2|Song|120|55", start is 1 and end is 6. Then start moves to 6 and end to
                // 10, so timeline is "120".
                int start = info.indexOf("|");
                int end = info.indexOf("|", start + 1);
                // third field, between the second and third separators
                start = info.indexOf("|", start + 1);
                end = info.indexOf("|", end + 1);
                timeline = info.substring(start + 1, end);
                // Reads the data at the info record's id, not at the position.
                data = dataStore.getRecord(recordId);
                result = new InventoryItem();
                // parseInt on the category and timeline fields throws NumberFormatException for
                // non-numeric text; it is not caught here and propagates after the stores close.
                result.setCategoryId(Integer.parseInt(categoryId));
                result.setData(data);
                result.setTimeline(Integer.parseInt(timeline));
                ok = true;
            } catch (RecordStoreFullException e) {
                return null;
            } catch (RecordStoreNotFoundException e) {
                return null;
            } catch (RecordStoreException e) {
                return null;
            } finally {
                try {
                    dataStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    infoStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }
    
    /**
     * Saves the currently selected music track. Returns false when nothing was saved.
     */
    public static boolean saveMusicTrack() {
        RecordStore infoStore = null;
        RecordStore dataStore = null;
        byte[] data;
        boolean ok = false;
        boolean result = false;
        int infoId = 0;
        while (!ok) {
            try {
                // Both stores open with create true, so the first save creates them together and
                // their first records both get id 1.
                infoStore = RecordStore.openRecordStore("audMusicInfow", true);
                dataStore = RecordStore.openRecordStore("audMusicData", true);
                // Saves the page item at GameCanvas.frameCounter2.
                InventoryItem current = Catalog.pageItems[GameCanvas.frameCounter2];
                int itemId = current.getItemId();
                ItemFetcher fetcher = new ItemFetcher();
                data = fetcher.fetchItemPath(itemId);
                // A failed fetch returns false before anything is written.
                if (data == null) {
                    return false;
                }
                // Readers find these fields by counting separators, so the name must not contain
                // "|".
                String info = current.getCategoryId() + "|"
                        + current.getName() + "|" + current.getTimeline() + "|"
                        + current.getItemId();
                byte[] temp = info.getBytes();
                // Info is appended before data, and infoId is kept so that finally can remove the
                // info record when the data append throws.
                infoId = infoStore.addRecord(temp, 0, temp.length);
                dataStore.addRecord(data, 0, data.length);
                result = true;
                ok = true;
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
                ok = true;
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
                ok = true;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                ok = true;
            } finally {
                // A failed data append deletes the info record and uses up the same id in the data
                // store (ids are never reused), so the next track still gets one id in both.
                if (!result && infoId > 0) {
                    try {
                        infoStore.deleteRecord(infoId);
                        dataStore.deleteRecord(dataStore.addRecord(null, 0, 0));
                    } catch (Exception e) {
                        // ignore failed undo
                    }
                }
                try {
                    infoStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    dataStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }
    
    /**
     * Checks whether the music track storage has enough remaining space.
     */
    public static boolean hasMusicSpace(int bytesRequired) {
        RecordStore rs = null;
        boolean result = false;
        boolean ok = false;
        while (!ok) {
            try {
                // Opened with create true, so asking creates the data store if it is absent.
                rs = RecordStore.openRecordStore("audMusicData", true);
                int maxSpace = rs.getSizeAvailable();
                // Strictly greater: with 5000 bytes available and 5000 required the answer is
                // false. Store errors leave result false.
                if (maxSpace > bytesRequired) {
                    result = true;
                } else {
                    result = false;
                }
                ok = true;
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
                ok = true;
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
                ok = true;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                ok = true;
            } finally {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }
   
    /**
     * Clears the locally stored model and image of the item whose name matches.
     */
    public static void deleteItem(int categoryId, String name) {
        RecordStore modStore = null;
        RecordStore infoStore = null;
        RecordStore useStore = null;
        byte[] record;
        int count;
        int recordId = 0;
        String info;
        String storedName;
        try {
            if (categoryId == 0) {
                modStore = RecordStore.openRecordStore("auHatModLocal", true);
                infoStore = RecordStore.openRecordStore("auHatInfo", true);
                useStore = RecordStore.openRecordStore("auHatUse", true);
            } else if (categoryId == 1) {
                modStore = RecordStore.openRecordStore("auCoatModLocal", true);
                infoStore = RecordStore.openRecordStore("auCoatInfo", true);
                useStore = RecordStore.openRecordStore("auCoatUse", true);
            } else if (categoryId == 2) {
                modStore = RecordStore.openRecordStore("auTrousersModLocal", true);
                infoStore = RecordStore.openRecordStore("auTrousersInfo", true);
                useStore = RecordStore.openRecordStore("auTrousersUse", true);
            } else if (categoryId == 3) {
                modStore = RecordStore.openRecordStore("auShoesModLocal", true);
                infoStore = RecordStore.openRecordStore("auShoesInfo", true);
                useStore = RecordStore.openRecordStore("auShoesUse", true);
            }
            // Same suffix scan as saveItem: the last info record whose name ends the given name is
            // chosen, and recordId stays 0 when none does.
            count = infoStore.getNumRecords();
            for (int i = 1; i <= count; i++) {
                record = infoStore.getRecord(i);
                info = new String(record);
                storedName = info.substring(0, info.indexOf("|"));
                if (name.endsWith(storedName)) {
                    recordId = i;
                }
            }
            if (recordId > 0) {
                // Blanks rather than deletes: the model and image become zero-length while the
                // info record keeps its id, so the three local stores stay aligned. Afterwards
                // findItemWithModel returns an item with null pathBytes, and removeAuditionItem no
                // longer counts the entry as a local copy.
                modStore.setRecord(recordId, new byte[0], 0, 0);
                useStore.setRecord(recordId, new byte[0], 0, 0);
            }
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        } finally {
            try {
                modStore.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
            try {
                infoStore.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
            try {
                useStore.closeRecordStore();
            } catch (Exception e) {
                // ignore failed close operation
            }
        }
    }
    
    /**
     * Counts the number of stored audition records for a part.
     */
    public static int countAuditionRecords(int partNumber, int useW) {
        boolean ok = false;
        int result = 0;
        RecordStore rs = null;
        while (!ok) {
            try {
                // Counts the model store of the chosen set, and a missing store gives 0. A
                // partNumber outside 0 to 3 leaves rs null, and the NullPointerException from
                // getNumRecords is not caught here.
                if (useW == 0) {
                    if (partNumber == 0) {
                        rs = RecordStore.openRecordStore("auditionHatMod", false);
                    } else if (partNumber == 1) {
                        rs = RecordStore.openRecordStore("auditionCoatMod", false);
                    } else if (partNumber == 2) {
                        rs = RecordStore.openRecordStore("auditionTrousersMod", false);
                    } else if (partNumber == 3) {
                        rs = RecordStore.openRecordStore("auditionShoesMod", false);
                    }
                } else if (useW == 1) {
                    if (partNumber == 0) {
                        rs = RecordStore.openRecordStore("auditionHatModw", false);
                    } else if (partNumber == 1) {
                        rs = RecordStore.openRecordStore("auditionCoatModw", false);
                    } else if (partNumber == 2) {
                        rs = RecordStore.openRecordStore("auditionTrousersModw", false);
                    } else if (partNumber == 3) {
                        rs = RecordStore.openRecordStore("auditionShoesModw", false);
                    }
                }
                // getNumRecords counts live records, so after deletions it can be smaller than the
                // highest id.
                result = rs.getNumRecords();
                ok = true;
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
                ok = true;
                result = 0;
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
                ok = true;
                result = 0;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                ok = true;
                result = 0;
            } finally {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }
    
    /**
     * Deletes the saved record that matches the selected music ID.
     */
    public static int removeMusicTrack(int musicId) {
        // Starts at 1, so an empty store, where the loop never runs, also returns 1. Each
        // non-matching record sets 2, and a match resets it to 1.
        int result = 1;
        RecordStore infoStore = null;
        RecordStore dataStore = null;
        byte record[];
        int recordId = 0;
        int count = 0;
        boolean ok = false;
        String info;
        String itemId;
        int start;
        int end;
        while (!ok) {
            try {
                infoStore = RecordStore.openRecordStore("audMusicInfow", false);
                // Both stores open without create, so a missing one gives 0.
                dataStore = RecordStore.openRecordStore("audMusicData", false);
                count = infoStore.getNumRecords();
                int i = 1;
                while (i <= count) {
                    // Positions are resolved afresh each step. The loop breaks right after a
                    // deletion, so a deletion never shifts a later position within this scan.
                    recordId = getRecordId(infoStore, i);
                    record = infoStore.getRecord(recordId);
                    info = new String(record);
                    // Skips three separators and reads the rest as the itemId. For
                    // "2|Song|120|55", start ends at 10 and itemId is "55".
                    start = info.indexOf("|");
                    start = info.indexOf("|", start + 1);
                    start = info.indexOf("|", start + 1);
                    end = info.length();
                    itemId = info.substring(start + 1, end);
                    // parseInt throws NumberFormatException on a non-numeric tail, which
                    // propagates after the stores close.
                    if (musicId == Integer.parseInt(itemId)) {
                        infoStore.deleteRecord(recordId);
                        // The data record is deleted at the info record's id, relying on
                        // saveMusicTrack having kept the two stores in step.
                        dataStore.deleteRecord(recordId);
                        result = 1;
                        break;
                    } else {
                        result = 2;
                    }
                    i++;
                }
                ok = true;
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
                ok = true;
                result = 0;
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
                ok = true;
                result = 0;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                ok = true;
                result = 0;
            } finally {
                try {
                    infoStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    dataStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }
    
    /**
     * Loads all saved music tracks.
     */
    public static InventoryItem[] loadAllMusicTracks() {
        InventoryItem[] result = null;
        RecordStore dataStore = null;
        RecordStore infoStore = null;
        boolean ok = false;
        byte record[];
        int recordId;
        int count = 0;
        int start;
        int end;
        String name;
        String info;
        String itemId;
        while (!ok) {
            try {
                dataStore = RecordStore.openRecordStore("audMusicData", false);
                infoStore = RecordStore.openRecordStore("audMusicInfow", false);
                count = infoStore.getNumRecords();
                // One entry per record, indexed by position minus 1; an empty store gives an empty
                // array.
                result = new InventoryItem[count];
                for (int i = 1; i <= count; i++) {
                    recordId = getRecordId(infoStore, i);
                    record = infoStore.getRecord(recordId);
                    // An empty info record aborts the whole list with null instead of skipping
                    // that entry.
                    if (record == null) {
                        return null;
                    }
                    info = new String(record);
                    // start is just past the first separator and end is the second, so the name is
                    // the second field: for "2|Song|120|55", start is 2, end is 6 and the name is
                    // "Song".
                    start = info.indexOf("|") + 1;
                    end = info.indexOf("|", start);
                    name = info.substring(start, end);
                    // Searching from end + 1 finds the third separator, at 10 in that example,
                    // which leaves itemId "55".
                    start = info.indexOf("|", end + 1);
                    itemId = info.substring(start + 1, info.length());
                    InventoryItem current = new InventoryItem();
                    current.setName(name);
                    current.setItemId(Integer.parseInt(itemId));
                    // order is the 1-based enumeration position, the same value loadMusicTrack
                    // takes to read this track back.
                    current.setOrder(i);
                    result[i - 1] = current;
                }
                ok = true;
            } catch (RecordStoreFullException e) {
                return null;
            } catch (RecordStoreNotFoundException e) {
                return null;
            } catch (RecordStoreException e) {
                return null;
            } finally {
                try {
                    dataStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                try {
                    infoStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }
    
    /**
     * Checks whether the requested item ID already exists in storage.
     */
    public static boolean containsItemId(int itemId, int partNumber, int useW) {
        int i = 1;
        RecordStore names = null;
        boolean result = false;
        boolean ok = false;
        String info = "";
        while (!ok) {
            try {
                // Looks only in the audition info stores of the chosen set; a missing store gives
                // false.
                if (useW == 0) {
                    if (partNumber == 0) {
                        names = RecordStore.openRecordStore("audHatName", false);
                    } else if (partNumber == 1) {
                        names = RecordStore.openRecordStore("audCoatName", false);
                    } else if (partNumber == 2) {
                        names = RecordStore.openRecordStore("auTrousersName", false);
                    } else if (partNumber == 3) {
                        names = RecordStore.openRecordStore("auShoesName", false);
                    }
                } else if (useW == 1) {
                    if (partNumber == 0) {
                        names = RecordStore.openRecordStore("audHatNamew", false);
                    } else if (partNumber == 1) {
                        names = RecordStore.openRecordStore("audCoatNamew", false);
                    } else if (partNumber == 2) {
                        names = RecordStore.openRecordStore("auTrousersNamew", false);
                    } else if (partNumber == 3) {
                        names = RecordStore.openRecordStore("auShoesNamew", false);
                    }
                }
                int records = names.getNumRecords();
                while (i <= records) {
                    int recordId = getRecordId(names, i);
                    byte[] record = names.getRecord(recordId);
                    info = new String(record);
                    // itemId starts at the separator plus 6, so "cap|1|07|1234" yields 1234; this
                    // offset holds only for a one-digit sex and a two-character datId.
                    info = info.substring(info.indexOf("|") + 6, info.length());
                    // The first match stops the scan. A non-numeric tail throws
                    // NumberFormatException, which is not caught here and propagates.
                    if (itemId == Integer.parseInt(info)) {
                        result = true;
                        break;
                    }
                    i++;
                }
                ok = true;
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
                return false;
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    names.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }
    
    /**
     * Checks whether music for the requested ID has been saved locally.
     */
    public static boolean containsMusicId(int musicId) {
        RecordStore infoStore = null;
        boolean result = false;
        byte record[];
        boolean ok = false;
        String info;
        String itemId;
        int recordId;
        int count;
        int start;
        int end;
        while (!ok) {
            try {
                // Opened without create, so a missing store or any other store error leaves result
                // false.
                infoStore = RecordStore.openRecordStore("audMusicInfow", false);
                count = infoStore.getNumRecords();
                for (int i = 1; i <= count; i++) {
                    recordId = getRecordId(infoStore, i);
                    record = infoStore.getRecord(recordId);
                    info = new String(record);
                    // Skips three separators as removeMusicTrack does; for "2|Song|120|55" the
                    // tail is "55".
                    start = info.indexOf("|");
                    start = info.indexOf("|", start + 1);
                    start = info.indexOf("|", start + 1);
                    end = info.length();
                    itemId = info.substring(start + 1, end);
                    if (musicId == Integer.parseInt(itemId)) {
                        result = true;
                        break;
                    }
                }
                ok = true;
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
                ok = true;
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
                ok = true;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                ok = true;
            } finally {
                try {
                    infoStore.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }

    /**
     * Saves the current play state as the single record of its store.
     */
    public static void savePlayState(int musicId, int track) {
        RecordStore state = null;
        boolean ok = false;
        while (!ok) {
            try {
                state = RecordStore.openRecordStore("audMusicInfoPlayw", true);
                // Stored as musicId|track. loadPlayState reads it back by the first
                // separator.
                String info = musicId + "|" + track;
                byte[] temp = info.getBytes();
                // The first save adds the store's only record and later saves overwrite id 1. The
                // overwrite targets the right record when this method created the store empty,
                // since its first add then gets id 1.
                if (state.getNumRecords() <= 0) {
                    state.addRecord(temp, 0, temp.length);
                } else {
                    state.setRecord(1, temp, 0, temp.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    state.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
                // ok is set in finally, so the loop ends after one pass whether or not the write
                // succeeded. Every exception is printed and swallowed.
                ok = true;
            }
        }
    }

    /**
     * Loads the previously saved playback state.
     */
    public static InventoryItem loadPlayState() {
        InventoryItem result = null;
        RecordStore state = null;
        boolean ok = false;
        int recordId;
        byte[] record;
        String info;
        String musicId;
        while (!ok) {
            try {
                state = RecordStore.openRecordStore("audMusicInfoPlayw", false);
                // Reads the first enumerated record, the one savePlayState writes. A missing
                // store, no record, or an empty record gives null.
                recordId = getRecordId(state, 1);
                record = state.getRecord(recordId);
                if (record == null) {
                    return result;
                }
                info = new String(record);
                musicId = info.substring(0 , info.indexOf("|"));
                result = new InventoryItem();
                // For "55|3", track 3 becomes order and musicId 55 becomes extra. A non-numeric
                // field throws NumberFormatException, which is not caught here.
                result.setOrder(Integer.parseInt(info.substring(info.indexOf("|") + 1, info.length())));
                result.setExtra(Integer.parseInt(musicId));
                ok = true;
            } catch (RecordStoreFullException e) {
                return null;
            } catch (RecordStoreNotFoundException e) {
                return null;
            } catch (RecordStoreException e) {
                return null;
            } finally {
                try {
                    state.closeRecordStore();
                } catch (Exception e) {
                    // ignore failed close operation
                }
            }
        }
        return result;
    }
}
