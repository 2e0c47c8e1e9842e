package eco2;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Тексты программы из языкового файла.
 */
public class Lang {
    /**
     * Тексты языкового файла.
     */
    private final Properties values = new Properties();

    /**
     * Конструктор класса. Языковой файл задаётся настройкой lang.file,
     * по умолчанию lang.properties в рабочем каталоге.
     */
    Lang() {
        Path file = Path.of(System.getProperty("lang.file", "lang.properties"));
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                values.load(reader);
            } catch (IOException e) {
                values.clear();
            }
        }
    }

    /**
     * Текст по ключу.
     * @param pKey ключ
     * @param pDefault текст, если ключа нет в языковом файле
     * @return текст
     */
    public String getValue(String pKey, String pDefault) {
        return values.getProperty(pKey, pDefault);
    }
}
