/*
 * Sets up the app's SQLite store of flashcards as three tables with the same five columns, and
 * seeds the main CARDS table from hard-coded text. SQLiteOpenHelper opens the database file lazily
 * and calls onCreate the first time the file is opened. The seeding routine turns each "left -
 * right" line into one row, with SHOWN and ANSWERED_RIGHT starting at 0. The first batch stores
 * the right side as the question, and the later batches store the left side.
 */
package com.mirero.simpleflashcards;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LearnEatDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "learn_eat";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a missing file triggers
     * onCreate, and a lower stored version triggers onUpgrade.
     */
    private static final int DB_VERSION = 1;
    /**
     * These are package-visible so other classes in this package can name the tables in queries;
     * all three tables share the same column layout.
     */
    static final String CARDS_TABLE = "CARDS";
    static final String CARDS_FOR_TODAY_TABLE = "CARDS_FOR_TODAY";
    static final String RANDOM_CARDS = "RANDOM_CARDS";
    Context context;

    LearnEatDatabaseHelper(Context context){
        // A null CursorFactory makes queries return the default cursor type; the file is not
        // opened here but on the first getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only this table declares _id as an AUTOINCREMENT primary key, so each inserted card gets
        // a new id that is never reused.
        db.execSQL("CREATE TABLE " + CARDS_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, QUESTION TEXT, ANSWER TEXT, SHOWN NUMERIC,  ANSWERED_RIGHT NUMERIC);");
        // Here _id is a plain INTEGER with no key or uniqueness rule, so the same id value can
        // appear in several rows.
        db.execSQL("CREATE TABLE " + CARDS_FOR_TODAY_TABLE + " (_id INTEGER, QUESTION TEXT, ANSWER TEXT, SHOWN NUMERIC,  ANSWERED_RIGHT NUMERIC);");
        // This has the same layout as the table above, again with no key on _id.
        db.execSQL("CREATE TABLE " + RANDOM_CARDS + " (_id INTEGER, QUESTION TEXT, ANSWER TEXT, SHOWN NUMERIC,  ANSWERED_RIGHT NUMERIC);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    // Each line holds one card as "side - side"
    private void populateTable(SQLiteDatabase db){
        // Splitting on newline yields one entry per card; the long first entry still holds exactly
        // one " - ", so it too splits into two sides.
        String [] cardToPopulate = ("Работники корпорации «Тактическое ракетное вооружение» перешли на работу в три смены в связи с возросшей потребностью военных в поставках вооружений из-за операции в Сирии. Кроме того, для доставки грузов в Тартус ВМФ России в экстренном порядке приобрел у турецких судовладельцев восемь транспортных кораблей. И вот ты строишь абсолютно милитаризованное полицейское казарменное государство, бюджет военных увеличиваешь в девятнадцать раз раз по сравнению с культурой и образованием, катаешь на параде «Арматы», снимаешь елейные фильмы про ПАК ФА, модернизируешь, вооружаешь и перевооружаешь армию, модернизируешь и перевооружаешь, и опять модернизируешь и перевооружаешь, третья армия в мире, наши «Тополи» и «Искандеры» ничего не боятся и смеются, Уралвагонзавод, русская броня, единственная страна, способная в радиоактивный пепел, если бы мы захотели, наши танки дошли бы до Киева за два часа, нефть по стопятьдеся баксов за бочку. - Энергетическая сверхдержава, аннексируешь Крым\n" +
                "z prawej - справа\n" +
                "do przodu - вперёд\n" +
                "do tyłu - назад\n" +
                "w czo\u0142\u00f3wce - впереди\n" +
                "prosto - прямо\n" +
                "do góry - вверх\n" +
                "do do\u0142u - вниз\n" +
                "naoko\u0142o - возле, около\n" +
                "blisko, obok - близко\n" +
                "północ - север\n" +
                "po\u0142udnie - юг\n" +
                "wschód - восток\n" +
                "zachód - запад\n" +
                "Styczeń - январь\n" +
                "Luty - февраль\n" +
                "Marzec - [мажэц] март\n" +
                "Kwiecień - апрель\n" +
                "Maj - май\n" +
                "Czerwiec - июнь\n" +
                "Lipiec - июль\n" +
                "Sierpień - август\n" +
                "Wrzesień - сентябрь\n" +
                "Pa\u017adziernik - октябрь\n" +
                "Listopad - ноябрь\n" +
                "Grudzień - декабрь\n" +
                "dni tygodnia - дни недели\n" +
                "tydzień - неделя\n" +
                "poniedzia\u0142ek - понедельник\n" +
                "wtorek - вторник\n" +
                "środa - среда\n" +
                "czwartek - четверг\n" +
                "pi\u0105tek - пятница\n" +
                "sobota - суббота\n" +
                "niedziela - воскресенье\n" +
                "bia\u0142y - белый\n" +
                "czarny - черный\n" +
                "czerwony - красный\n" +
                "ceglasty - кирпично-красный\n" +
                "\u017c\u00f3\u0142ty - желтый\n" +
                "zielony - зеленый\n" +
                "b\u0142\u0119kitny - голубой\n" +
                "fioletowy - фиолетовый\n" +
                "granatowy - темно-синий\n" +
                "niebieski - синий\n" +
                "szary - серый\n" +
                "br\u0105zowy - коричневый\n" +
                "bury - серовато-коричневый").split("\n");
        for (int i = 0; i < cardToPopulate.length; i++){
            // split takes a regex, but " - " has no special characters, so it matches literally. A
            // line without it yields a single element and the index 1 read below throws
            // ArrayIndexOutOfBoundsException. A line with more than one separator keeps only the
            // first two parts.
            String [] splited = cardToPopulate[i].split(" - ");
            ContentValues contentValues = new ContentValues();
            contentValues.put("SHOWN", 0);
            // In this batch the right side becomes the question: "z prawej - справа" stores
            // "справа" as QUESTION and "z prawej" as ANSWER.
            contentValues.put("QUESTION", splited[1]);
            contentValues.put("ANSWER", splited[0]);
            contentValues.put("ANSWERED_RIGHT", 0);
            // insert returns the new row id, or -1 on failure, instead of throwing; that value is
            // not used here.
            db.insert(CARDS_TABLE, null, contentValues);
        }

        // The lines for 1, 2 and 3 appear twice, and each copy becomes its own row, since CARDS
        // gets a fresh _id per insert and has no uniqueness rule on QUESTION.
        cardToPopulate = ("Дорогой - drogi droższy najdroższy\n" +
                    "Дешевый - tani tańszy najtańszy\n" +
                    "Маленький - mały mniejszy najmniejszy\n" +
                    "большой - duży większy największy\n" +
                    "1 - jeden [едэн]\n" +
                    "2 - dwa [два]\n" +
                    "3 - trzy [тшы]\n" +
                    "0 - zero [зеро]\n" +
                    "1 - jeden [едэн]\n" +
                    "2 - dwa [два]\n" +
                    "3 - trzy [тшы]\n" +
                    "4 - cztery [чтэры]\n" +
                    "5 - pięć [пеньць]\n" +
                    "6 - sześć [шэсьць]\n" +
                    "7 - siedem [сэдэм]\n" +
                    "8 - osiem [осем]\n" +
                    "9 - dziewięć [дзевеньць]\n" +
                    "10 - dziesięć [дзесеньць]\n" +
                    "11 - jedenaście [едэнащче]\n" +
                    "12 - dwanaście\n" +
                    "13 - trzynaście\n" +
                    "14 - czternaście\n" +
                    "15 - piętnaście\n" +
                    "16 - szesnaście\n" +
                    "17 - siedemnaście\n" +
                    "18 - osiemnaście\n" +
                    "19 - dziewiętnaście\n" +
                    "20 - dwadzieścia\n" +
                    "30 - trzydzieści\n" +
                    "40 - czterdzieści\n" +
                    "50 - pięćdziesiąt [пеньтьдзесёнт]\n" +
                    "60 - sześćdziesiąt\n" +
                    "70 - siedemdziesiąt\n" +
                    "80 - osiemdziesiąt\n" +
                    "90 - dziewięćdziesiąt\n" +
                    "100 - sto\n" +
                    "200 - dwieście\n" +
                    "300 - trzysta\n" +
                    "400 - czterysta\n" +
                    "500 - pięćset\n" +
                    "600 - sześćset\n" +
                    "700 - siedemset\n" +
                    "800 - osiemset\n" +
                    "900 - dziewięćset\n" +
                    "1000 - tysiąc [тысёнц]").split("\n");
        for (int i = 0; i < cardToPopulate.length; i++){
            String [] splited = cardToPopulate[i].split(" - ");
            ContentValues contentValues = new ContentValues();
            contentValues.put("SHOWN", 0);
            // This is the opposite order from the first batch: "5 - pięć [пеньць]" stores "5" as
            // QUESTION and "pięć [пеньць]" as ANSWER, bracketed text included.
            contentValues.put("QUESTION", splited[0]);
            contentValues.put("ANSWER", splited[1]);
            contentValues.put("ANSWERED_RIGHT", 0);
            db.insert(CARDS_TABLE, null, contentValues);
        }
        // The trailing newline adds no empty card, because String.split drops trailing empty
        // strings, so this array has one element and the loop inserts one row.
        cardToPopulate = ("Работники корпорации «Тактическое ракетное вооружение» перешли на работу в три смены в связи с возросшей потребностью военных в поставках вооружений из-за операции в Сирии. Кроме того, для доставки грузов в Тартус ВМФ России в экстренном порядке приобрел у турецких судовладельцев восемь транспортных кораблей. - И вот ты строишь абсолютно милитаризованное полицейское казарменное государство, бюджет военных увеличиваешь в девятнадцать раз раз по сравнению с культурой и образованием, катаешь на параде «Арматы», снимаешь елейные фильмы про ПАК ФА, модернизируешь, вооружаешь и перевооружаешь армию, модернизируешь и перевооружаешь, и опять модернизируешь и перевооружаешь, третья армия в мире, наши «Тополи» и «Искандеры» ничего не боятся и смеются, Уралвагонзавод, русская броня, единственная страна, способная в радиоактивный пепел, если бы мы захотели, наши танки дошли бы до Киева за два часа, нефть по стопятьдеся баксов за бочку, энергетическая сверхдержава, аннексируешь Крым\n").split("\n");
        for (int i = 0; i < cardToPopulate.length; i++){
            String [] splited = cardToPopulate[i].split(" - ");
            ContentValues contentValues = new ContentValues();
            contentValues.put("SHOWN", 0);
            contentValues.put("QUESTION", splited[0]);
            contentValues.put("ANSWER", splited[1]);
            contentValues.put("ANSWERED_RIGHT", 0);
            db.insert(CARDS_TABLE, null, contentValues);
        }
    }
}
