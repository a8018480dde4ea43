package unnamed;

/**
 * Файловые форматы.
 */
public enum FileFormat {
  // Значения

  /** JSON файл. */
  JSON(".json"),
  /** ZIP архив. */
  ZIP(".zip");

  // Поля

  /** Расширение файла. */
  public final String m_extension;

  // Конструктор

  FileFormat(String extension) {
    m_extension = extension;
  }

  // Методы

  /**
   * @return Имя временного файла.
   */
  public String getTempName() {
    return new StringBuilder().append(".temp").append(m_extension).toString();
  }

  /**
   * @return Строковое представление. Расширение файла.
   */
  @Override
  public String toString() {
    return m_extension;
  }
}
