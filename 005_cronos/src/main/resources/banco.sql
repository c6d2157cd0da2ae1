-- Cria o banco e o usuário do servidor (rodado como root do MariaDB pelo .ci/run e pelo README).
CREATE DATABASE IF NOT EXISTS argusco_petala CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'cronos'@'localhost' IDENTIFIED BY 'cronos';
CREATE USER IF NOT EXISTS 'cronos'@'127.0.0.1' IDENTIFIED BY 'cronos';
GRANT ALL ON argusco_petala.* TO 'cronos'@'localhost';
GRANT ALL ON argusco_petala.* TO 'cronos'@'127.0.0.1';
FLUSH PRIVILEGES;
