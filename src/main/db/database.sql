-- Source of the asset "database"; rebuild with: rm -f src/main/assets/database && sqlite3 src/main/assets/database < src/main/db/database.sql
PRAGMA user_version=1;

CREATE TABLE languages (_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE categories (_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE data (_id INTEGER PRIMARY KEY, name TEXT, category_id INTEGER NOT NULL, is_favourite INTEGER NOT NULL DEFAULT 0, is_read INTEGER NOT NULL DEFAULT 0);
CREATE TABLE parts (_id INTEGER PRIMARY KEY, value TEXT NOT NULL, position_number INTEGER NOT NULL, graphic_id INTEGER, language_id INTEGER NOT NULL, data_id INTEGER NOT NULL, category_id INTEGER NOT NULL);
CREATE TABLE features (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, value TEXT);
CREATE TABLE data_features (_id INTEGER PRIMARY KEY, data_id INTEGER NOT NULL, feature_id INTEGER NOT NULL);

INSERT INTO languages VALUES (1, 'Polski');

INSERT INTO categories VALUES (1, 'Zagadki o zwierzętach');
INSERT INTO categories VALUES (2, 'Zagadki o przedmiotach');
INSERT INTO categories VALUES (3, 'Od użytkowników');

INSERT INTO data VALUES (1, NULL, 1, 0, 0);
INSERT INTO data VALUES (2, NULL, 1, 0, 0);
INSERT INTO data VALUES (3, NULL, 1, 0, 0);
INSERT INTO data VALUES (4, NULL, 1, 0, 0);
INSERT INTO data VALUES (5, NULL, 2, 0, 0);
INSERT INTO data VALUES (6, NULL, 2, 0, 0);
INSERT INTO data VALUES (7, NULL, 2, 0, 0);
INSERT INTO data VALUES (8, NULL, 2, 0, 0);
INSERT INTO data VALUES (9, 'Ania', 3, 0, 0);
INSERT INTO data VALUES (10, 'Bartek', 3, 0, 0);
INSERT INTO data VALUES (11, 'Kasia', 3, 0, 0);
INSERT INTO data VALUES (12, 'Tomek', 3, 0, 0);

INSERT INTO parts VALUES (1, 'Mruczy na kolanach, a nocą poluje na myszy. Kto to?<br/>Odpowiedź: kot', 1, NULL, 1, 1, 1);
INSERT INTO parts VALUES (2, 'Nosi swój dom na plecach i nigdzie się nie spieszy. Kto to?<br/>Odpowiedź: ślimak', 1, NULL, 1, 2, 1);
INSERT INTO parts VALUES (3, 'Jaki ptak w dzień drzemie w dziupli, a nocą pohukuje?<br/>Odpowiedź: sowa', 1, NULL, 1, 3, 1);
INSERT INTO parts VALUES (4, 'Kto ma tak długą szyję, że zjada liście z czubka drzewa?<br/>Odpowiedź: żyrafa', 1, NULL, 1, 4, 1);
INSERT INTO parts VALUES (5, 'Ma wskazówki, a drogi nie pokaże. Co to?<br/>Odpowiedź: zegar', 1, NULL, 1, 5, 2);
INSERT INTO parts VALUES (6, 'Ma klawisze, a żadnych drzwi nie otworzy. Co to?<br/>Odpowiedź: pianino', 1, NULL, 1, 6, 2);
INSERT INTO parts VALUES (7, 'Ma grzbiet i kartki, ale nie jest zwierzęciem. Co to?<br/>Odpowiedź: książka', 1, NULL, 1, 7, 2);
INSERT INTO parts VALUES (8, 'Ma cztery nogi, a nigdzie nie pójdzie. Co to?<br/>Odpowiedź: stół', 1, NULL, 1, 8, 2);
INSERT INTO parts VALUES (9, 'Ma zęby, a nigdy nie gryzie. Co to?<br/>Odpowiedź: grzebień', 1, NULL, 1, 9, 3);
INSERT INTO parts VALUES (10, 'Biały puch z chmur leci, lepią z niego bałwany dzieci. Co to?<br/>Odpowiedź: śnieg', 1, NULL, 1, 10, 3);
INSERT INTO parts VALUES (11, 'Ma oczka, choć nic nie widzi, i dziurawy jest od rana. Co to?<br/>Odpowiedź: ser', 1, NULL, 1, 11, 3);
INSERT INTO parts VALUES (12, 'Wszyscy po niej chodzą, a ona nigdy się nie skarży. Co to?<br/>Odpowiedź: podłoga', 1, NULL, 1, 12, 3);

INSERT INTO features VALUES (1, 'trudność', 'łatwa');
INSERT INTO features VALUES (2, 'wiek', '5+');

INSERT INTO data_features VALUES (1, 1, 1);
INSERT INTO data_features VALUES (2, 1, 2);
